/*
 * Runs a screen for entering and listing ledger entries for one chosen day. onCreate reads the
 * company id from the stored settings, fills the party picker with that company's parties, shows
 * today's date and loads that day's records into the list. The two buttons post a debit ("dr") or
 * credit ("cr") through SaveRecord. Once ShowRecordOFBudgetForUpdate has loaded a record, they
 * open a confirmation dialog instead. The static transactionFragment is the accessor that hands
 * this instance to that dialog. Leaving through back or close goes through LoadMoreActivity, which
 * applies the stored language.
 */
package com.symedex.khata.ui.transaction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;
import com.symedex.custom.KhataAutoComplete;
import com.symedex.khata.MainActivity;
import com.symedex.khata.MoreActivity;
import com.symedex.khata.R;
import com.symedex.khata.adapter.DailyTransactionAdapter;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.BudgetDB;
import com.symedex.khata.db.ModificationDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.ui.home.CategoryListAdapter;
import com.symedex.khata.utility.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionActivity extends Activity {

    /**
     * Day the date picker opens on. It is set to today in onCreate and replaced on each pick;
     * month is zero-based, as in Calendar.
     */
    int year, month, dayOfMonth;
    Calendar calendar = null;
    KhataAutoComplete category_spnr;

    TextView date_txt;
    ImageView calenderBtn;
    EditText description_txt;
    CategoryListAdapter listAdapter;
    /**
     * Party chosen in the picker or taken from a loaded record. SaveRecord refuses to save while
     * it is null and sets it back to null after each save.
     */
    PartiesBeans compRp = null;
    public PartiesDB partiesDB;
    public BudgetDB budgetDB;
    /**
     * Stays the empty string when no settings row exists. It scopes the party list, the day query
     * and every insert or update.
     */
    String companyId = "";
    TextInputEditText budgetAmount_txt;
    DatePickerDialog datePickerDialog;
    LinearLayout saveBtn, addBtn, back_btn;
    DailyTransactionAdapter dailyTransactionAdapter = null;
    RecyclerView recyclerView = null;


    /**
     * Set to the newest instance in onCreate; both buttons pass it to the confirmation dialog, as
     * the activity and as the last object argument.
     */
    public static TransactionActivity transactionFragment;

    public static TransactionActivity getTransactionFragment() {
        return transactionFragment;
    }

    NestedScrollView scrollView = null;
    InterstitialAd mInterstitialAd;
    SettingDB settingDB;
    /**
     * An empty string means new-record mode; any other value is the id of the record being edited.
     * It is set in ShowRecordOFBudgetForUpdate, and cleared by Refresh and after an update save.
     */
    String selected_Id = "";
    public ArrayList<TransactionBeans> transactionBeansArrayList = new ArrayList<>();

    public TransactionDB transactionDB = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transaction);
        transactionFragment = this;
        scrollView = findViewById(R.id.scrollView);
        transactionDB = new TransactionDB(this);
        category_spnr = findViewById(R.id.category_spnr);
        // Touching the field opens the whole list. Returning false lets the normal touch handling,
        // such as focus and the cursor, still run.
        category_spnr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                category_spnr.showDropDown();
                return false;
            }
        });
        category_spnr.setThreshold(0);
        category_spnr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Keeps the bean behind the picked row as the target party and moves focus to the
                // amount so it can be typed next.
                compRp = (PartiesBeans) parent.getItemAtPosition(pos);
                budgetAmount_txt.requestFocus();
            }
        });
        settingDB = new SettingDB(this);
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            String lang_name = settingBeans.getLanguge();
            companyId = settingBeans.getCompanyId();
        }
        date_txt = findViewById(R.id.date_txt);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Same year-month-day shape that onDateSet builds, so the day query gets one format
        // whether the date is today's or picked.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String todaysdate = dateFormat.format(date);
        date_txt.setText(todaysdate);
        budgetAmount_txt = findViewById(R.id.txtBudgetAmount);
        description_txt = findViewById(R.id.txtDescription);
        partiesDB = new PartiesDB(this);
        budgetDB = new BudgetDB(this);
        listAdapter = new CategoryListAdapter(this, partiesDB.getPartiesRecords(companyId));
        listAdapter.notifyDataSetChanged();
        category_spnr.setAdapter(listAdapter);
        String date_status = date_txt.getText().toString();
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In new-record mode the entry is saved at once as a debit. In update mode the
                // save is left to the dialog, which gets "dr" and "update".
                if (selected_Id.equalsIgnoreCase("")) {
                    SaveRecord("dr");
                } else {
                    Utilities.showDialogTransaction(TransactionActivity.getTransactionFragment(), "", "dr", TransactionActivity.getTransactionFragment(), "update", "Do you want to", "update record");
                }
            }
        });
        addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_Id.equalsIgnoreCase("")) {
                    SaveRecord("cr");
                } else {
                    // Same branching as the save button, with "cr" for a credit.
                    Utilities.showDialogTransaction(TransactionActivity.getTransactionFragment(), "", "cr", TransactionActivity.getTransactionFragment(), "update", "Do you want to", "update record");
                }
            }
        });

        back_btn = findViewById(R.id.close_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close leads to MainActivity, while the back key leads to MoreActivity.
                Intent intent = new Intent(TransactionActivity.this, MainActivity.class);
                LoadMoreActivity(intent);
            }
        });
        calenderBtn = (ImageView) findViewById(R.id.cander_btn);
        calenderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDatePicker();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        AdsInit();
        FrameLayout placeholder = findViewById(R.id.fl_adplaceholder);
        Utilities.refreshAd(this, placeholder);
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No adapter is set until LoadTransaction attaches one; it runs next and needs
        // recyclerView ready.
        recyclerView.setAdapter(null);
        LoadTransaction();
        budgetAmount_txt.requestFocus();
    }

    /**
     * Queries the company's records with both the from and to dates set to the shown date, so the
     * list covers exactly one day. The result replaces the list field, and a fresh adapter is
     * attached each time. It runs on create, after a date pick and after a save.
     */
    public void LoadTransaction() {
        if (transactionBeansArrayList.size() > 0) {
            transactionBeansArrayList.clear();
        }
        transactionBeansArrayList = transactionDB.getTransactionRecordsDateAllRecords(companyId, "", date_txt.getText().toString(), date_txt.getText().toString());
        dailyTransactionAdapter = new DailyTransactionAdapter(TransactionActivity.this, "");
        recyclerView.setAdapter(dailyTransactionAdapter);
    }

    /**
     * Gives the interstitial field a new instance with its unit id, then loads the banner.
     */
    public void AdsInit() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        LoadBanner();
    }


    public void LoadBanner() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void LoadDatePicker() {

        // The picker opens on the stored year, month and day rather than on this calendar, so it
        // reopens on the last picked day.
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so a March pick arrives as 2 and is passed to
                // getIndexZero as 3.
                date_txt.setText(year + "-" + Utilities.getIndexZero((month + 1)) + "-" + Utilities.getIndexZero((dayOfMonth)));
                TransactionActivity.this.year = year;
                TransactionActivity.this.month = month;
                TransactionActivity.this.dayOfMonth = dayOfMonth;
                // Reloads the list so it shows the newly picked day.
                LoadTransaction();

            }
        }, year, month, dayOfMonth);
        datePickerDialog.show();

    }

    /**
     * Fills the form from a stored record and enters update mode. selected_Id and the chosen party
     * change only if the record is found; the party becomes the record's own.
     */
    public void ShowRecordOFBudgetForUpdate(String id) {
        TransactionBeans transactionBeans = transactionDB.getTransactionRecordSingle(id);
        if (transactionBeans != null) {
            String comp_name = transactionBeans.getName();
            String budget_date = transactionBeans.getDate();
            String comment = transactionBeans.getDescription();
            String budget_amount = transactionBeans.getBalance();
            budgetAmount_txt.setText(budget_amount);
            description_txt.setText(comment);
            date_txt.setText(budget_date);
            compRp = partiesDB.getPartiesRecordSingle(transactionBeans.getCid());
            selected_Id = id;
        }
    }

    /**
     * Leaves update mode and empties only the amount; the description, date and chosen party stay
     * as they are.
     */
    public void Refresh() {
        selected_Id = "";
        budgetAmount_txt.setText("");
    }

    public void SaveRecord(String payment_status) {
        if (compRp == null) {
            Toast.makeText(this, "Accounts not created", Toast.LENGTH_LONG).show();
            return;
        }
        String comp_id = compRp.getId();
        String f_date = date_txt.getText().toString();
        String amount = budgetAmount_txt.getText().toString();
        // 12-hour clock time with an AM/PM marker, stored next to the date.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");
        String time = format.format(Calendar.getInstance().getTime());
        // Only an empty amount is rejected here; any other text is passed on as typed.
        if (amount.equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter Amount greater then 0", Toast.LENGTH_LONG).show();
            return;
        }
        String comment = description_txt.getText().toString();
        // For a credit the amount goes in the eighth argument with "0.0" in the seventh. A debit
        // swaps those two, and the ninth argument is the amount in both cases.
        if (payment_status.equalsIgnoreCase("cr")) {
            if (selected_Id.equalsIgnoreCase("")) {
                transactionDB.InsertRecord(companyId, comp_id, f_date, time, payment_status, comment, "0.0", amount, amount, "");
            } else {
                // The id is handed to ModificationDB before the update runs.
                new ModificationDB(this).InsertRecord(selected_Id);
                transactionDB.UpdateRecord(selected_Id, companyId, comp_id, f_date, time, payment_status, comment, "0.0", amount, amount);
                // Back to new-record mode, so the next tap inserts instead of updating.
                selected_Id = "";
            }
        } else if (payment_status.equalsIgnoreCase("dr")) {
            if (selected_Id.equalsIgnoreCase("")) {
                transactionDB.InsertRecord(companyId, comp_id, f_date, time, payment_status, comment, amount, "0.0", amount, "");
            } else {
                new ModificationDB(this).InsertRecord(selected_Id);
                transactionDB.UpdateRecord(selected_Id, companyId, comp_id, f_date, time, payment_status, comment, amount, "0.0", amount);
                selected_Id = "";
            }
        }
        // Exports the database after every save that gets this far, including one where nothing
        // was written.
        Utilities.exportDB(this, "", "SystemCreatedBackup");

        Utilities.hideKeyboardFrom(this);
        // The list is reloaded for the shown date before the inputs are cleared.
        LoadTransaction();
        description_txt.setText("");
        budgetAmount_txt.setText("");
        // The pick is cleared with its text, so the next save needs a party again.
        category_spnr.setText("");
        compRp = null;
        category_spnr.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is sent to onBackPressed; every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true marks the key as handled, so the default back handling does not
                // also run.
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back opens MoreActivity through the same locale-applying path that close uses.
        Intent intent = new Intent(TransactionActivity.this, MoreActivity.class);
        LoadMoreActivity(intent);
    }


    /**
     * Does nothing when no settings row exists, so the screen stays open. Otherwise it builds a
     * Locale from the stored language, sets it on the configuration and starts the target. Only
     * then does it push the configuration into the resources and finish this activity.
     */
    public void LoadMoreActivity(Intent intent) {
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            String lang_name = settingBeans.getLanguge();
            Locale locale = new Locale(lang_name);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            startActivity(intent);
            resources.updateConfiguration(configuration, displayMetrics);
            finish();
        }
    }

}
