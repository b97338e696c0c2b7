package com.symedex.khata.ui.parties;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;
import com.symedex.khata.MainActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.ContactBeans;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.ui.contact.ContactListAdapter;
import com.symedex.khata.ui.contact.ContactRecord;
import com.symedex.khata.utility.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Form for creating or editing a party with name, contact and opening debit and credit. Saving
 * also writes an "op" opening-balance transaction and returns to MainActivity.
 */
public class PartiesActivity extends Activity {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static PartiesActivity partiesFragment;
    LinearLayout back_btn;
    ContactRecord contactRecord;
    ImageView contact_btn;
    ContactListAdapter listAdapter;
    InterstitialAd mInterstitialAd;
    public PartiesDB partiesDB;
    LinearLayout saveRecord_btn;
    SettingDB settingDB;
    TextInputEditText textAddress;
    TextInputEditText textContact;
    TextInputEditText textCredit;
    TextInputEditText textDebit;
    TextInputEditText textEmail;
    TextInputEditText textName;
    TextInputEditText textfName;
    public TransactionDB transactionDB;
    int PICK_CONTACT = 1010;
    String lastDate = "";
    ArrayList<ContactBeans> partiesBeans = new ArrayList<>();
    ScrollView scrollView = null;
    String selectedCompanyId = "";
    String selected_Id = "";

    public static PartiesActivity getPartiesFragment() {
        return partiesFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_parties);
        // The static field points at the most recently created instance, so other classes can
        // reach it through getPartiesFragment. onDestroy clears it.
        partiesFragment = this;
        this.partiesDB = new PartiesDB(this);
        this.transactionDB = new TransactionDB(this);
        this.settingDB = new SettingDB(this);
        SettingBeans settingBeans = this.settingDB.getSettings();
        if (settingBeans != null) {
            this.selectedCompanyId = settingBeans.getCompanyId();
        }
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.textName = (TextInputEditText) findViewById(R.id.txtCustomerName);
        this.textfName = (TextInputEditText) findViewById(R.id.txtCustomerFname);
        // The textfName, address and email fields are hidden but still read on save, so they are
        // stored with whatever text they hold, normally empty.
        this.textfName.setVisibility(View.GONE);
        findViewById(R.id.customerFnameTextInputLayout).setVisibility(View.GONE);
        this.textContact = (TextInputEditText) findViewById(R.id.txtContact);
        this.textAddress = (TextInputEditText) findViewById(R.id.txtAddress);
        this.textAddress.setVisibility(View.GONE);
        findViewById(R.id.customerAddTextInputLayout).setVisibility(View.GONE);
        this.textEmail = (TextInputEditText) findViewById(R.id.txtEmail);
        this.textEmail.setVisibility(View.GONE);
        findViewById(R.id.emailTextInputLayout).setVisibility(View.GONE);
        this.textDebit = (TextInputEditText) findViewById(R.id.txtdebit);
        this.textCredit = (TextInputEditText) findViewById(R.id.txtcredit);
        this.saveRecord_btn = (LinearLayout) findViewById(R.id.save_btn);
        this.saveRecord_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty selected_Id means a new party. A non-empty one, set by
                // ShowRecordOfCategory, goes through a dialog tagged "update" instead of saving
                // directly.
                if (PartiesActivity.this.selected_Id.equalsIgnoreCase("")) {
                    PartiesActivity.this.saveRecord();
                } else {
                    Utilities.showDialogCategory(PartiesActivity.this, "", PartiesActivity.this.getActivity(), "update", "Do you want to", "Update record");
                }
            }
        });
        this.back_btn = (LinearLayout) findViewById(R.id.back_btn);
        this.back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PartiesActivity.this.LoadMainActivity(new Intent(PartiesActivity.this, MainActivity.class));
            }
        });
        SettingBeans settings = this.settingDB.getSettings();
        if (settings != null) {
            settings.getCompanyId();
        }
        this.mInterstitialAd = new InterstitialAd(getActivity());
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        new AdRequest.Builder().build();
        this.textCredit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    PartiesActivity.this.scrollView.smoothScrollTo(view.getLeft(), view.getTop());
                }
            }
        });
        this.contact_btn = (ImageView) findViewById(R.id.contact_btn);
        this.contact_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PartiesActivity.this.checkAndRequestPermissions()) {
                    Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                    // Restricting the type to phone items makes the picker return a phone row
                    // rather than a whole contact.
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    PartiesActivity partiesActivity = PartiesActivity.this;
                    partiesActivity.startActivityForResult(intent, partiesActivity.PICK_CONTACT);
                }
            }
        });
        AdsInit();
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK, so a cancelled picker is ignored.
        if (i == this.PICK_CONTACT && i2 == -1) {
            // loadInBackground is called directly, so the contact query runs synchronously on the
            // calling thread.
            Cursor loadInBackground = new CursorLoader(getActivity(), intent.getData(), null, null, null, null).loadInBackground();
            if (loadInBackground.moveToFirst()) {
                // In a phone row, "data1" holds the number and "display_name" the contact name.
                LoadPartiesInfoFromContactBook(loadInBackground.getString(loadInBackground.getColumnIndex("display_name")), loadInBackground.getString(loadInBackground.getColumnIndex("data1")));
            }
            loadInBackground.close();
        }
    }

    public void AdsInit() {
        this.mInterstitialAd = new InterstitialAd(getActivity());
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        new AdRequest.Builder().build();
        LoadBanner();
    }

    /**
     * Fills name and contact from the picked entry and moves focus to the debit field.
     */
    public void LoadPartiesInfoFromContactBook(String str, String str2) {
        this.textName.setText(str);
        this.textContact.setText(str2);
        this.textDebit.requestFocus();
    }

    public void LoadBanner() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clears the form and selected_Id so the next save creates a new party.
     */
    public void refresh() {
        this.selected_Id = "";
        this.textName.setText("");
        this.textfName.setText("");
        this.textContact.setText("");
        this.textAddress.setText("");
        this.textEmail.setText("");
        this.textDebit.setText("");
        this.textCredit.setText("");
    }

    /**
     * Loads a party into the form for editing. An unknown id leaves both the form and selected_Id
     * unchanged.
     */
    public void ShowRecordOfCategory(String str) {
        PartiesBeans partiesRecordSingle = this.partiesDB.getPartiesRecordSingle(str);
        if (partiesRecordSingle != null) {
            this.selected_Id = str;
            String name = partiesRecordSingle.getName();
            String contact = partiesRecordSingle.getContact();
            String debit = partiesRecordSingle.getDebit();
            String credit = partiesRecordSingle.getCredit();
            this.lastDate = partiesRecordSingle.getDate();
            this.textName.setText(name);
            this.textContact.setText(contact);
            this.textDebit.setText(debit);
            this.textCredit.setText(credit);
            this.textName.requestFocus();
        }
    }

    public void saveRecord() {
        String obj = this.textName.getText().toString();
        this.textfName.getText().toString();
        String obj2 = this.textContact.getText().toString();
        this.textAddress.getText().toString();
        this.textEmail.getText().toString();
        String obj3 = this.textDebit.getText().toString();
        String obj4 = this.textCredit.getText().toString();
        // A blank name stops the save. No other field is checked before writing.
        if (obj.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_customer), 1).show();
            this.textName.requestFocus();
        } else if (this.selected_Id.equalsIgnoreCase("")) {
            if (this.partiesDB.isPartiesExist(this.selectedCompanyId, obj)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.customer_name_already_exist), 1).show();
                this.textName.requestFocus();
                return;
            }
            String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String format2 = new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (this.partiesDB.InsertRecord(this.selectedCompanyId, obj, format, this.textfName.getText().toString(), obj2, this.textAddress.getText().toString(), this.textEmail.getText().toString(), obj3, obj4, "", "true") > 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.record_save), 1).show();
                boolean z = true;
                double d = 0.0d;
                // Empty or unparsable debit and credit text counts as 0.
                try {
                    d = Double.parseDouble(obj3);
                } catch (Exception unused) {
                }
                double d2 = 0.0d;
                try {
                    d2 = Double.parseDouble(obj4);
                } catch (Exception unused2) {
                }
                // The entry type is "dr" whenever debit is above zero, even if credit is also set,
                // and "cr" otherwise. An opening transaction is written only when debit or credit
                // is above zero.
                int i = d > 0.0d ? 1 : d == 0.0d ? 0 : -1;
                String str = i > 0 ? "dr" : "cr";
                if (!(i > 0 || d2 > 0.0d)) {
                    z = false;
                }
                if (z) {
                    TransactionDB transactionDB = this.transactionDB;
                    // The party id comes from getLastId right after the insert, so this relies on
                    // that insert being the newest row. Amounts are stored with two decimals:
                    // "1500" becomes "1500.00" and "12.5" becomes "12.50".
                    transactionDB.InsertRecord(this.selectedCompanyId, this.partiesDB.getLastId() + "", format, format2, str, "Opening Balance", ("" + decimalFormat.format(d)), decimalFormat.format(d2), "0", "op");
                }
                refresh();
            }
            // This runs whether or not the insert returned a positive id. A failed insert still
            // exports the database and leaves the screen.
            Utilities.exportDB(this, "", "SystemCreatedBackup.DB");
            Utilities.hideKeyboardFrom(getActivity());
            LoadMainActivity(new Intent(this, MainActivity.class));
        } else {
            if (this.partiesDB.isPartiesExist(this.selected_Id, this.selectedCompanyId, obj)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.customer_name_already_exist_other_record), 1).show();
                this.textName.requestFocus();
                return;
            }
            String format3 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String format4 = new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
            DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
            if (!this.selected_Id.equalsIgnoreCase("")) {
                try {
                    if (!this.lastDate.equalsIgnoreCase("")) {
                        // An edited party keeps the date it was loaded with. Today's date is used
                        // only when none was loaded, and the same date goes on the opening
                        // transaction.
                        format3 = this.lastDate;
                    }
                } catch (Exception unused3) {
                }
                PartiesDB partiesDB2 = this.partiesDB;
                partiesDB2.UpdateRecord(this.selected_Id, this.selectedCompanyId, obj, format3, this.textfName.getText().toString(), obj2, this.textAddress.getText().toString(), this.textEmail.getText().toString(), obj3, obj4, "", "true");
                double d3 = 0.0d;
                try {
                    d3 = Double.parseDouble(obj3);
                } catch (Exception unused4) {
                }
                double d4 = 0.0d;
                try {
                    d4 = Double.parseDouble(obj4);
                } catch (Exception unused5) {
                }
                String str3 = (d3 > 0.0d ? 1 : d3 == 0.0d ? 0 : -1) > 0 ? "dr" : "cr";
                // When both amounts are zero or less, an existing opening entry is left as it was
                // rather than removed.
                if (d3 > 0.0d || !(d4 <= 0.0d)) {
                    // Inserts an opening entry if the party has none yet, otherwise rewrites the
                    // existing one.
                    if (!this.transactionDB.isPartiesOpening(this.selected_Id)) {
                        TransactionDB transactionDB2 = this.transactionDB;
                        transactionDB2.InsertRecord(this.selectedCompanyId, this.selected_Id, format3, format4, str3, getString(R.string.opening_balance), "" + decimalFormat2.format(d3), decimalFormat2.format(d4), "0", "op");
                    } else {
                        TransactionDB transactionDB3 = this.transactionDB;
                        transactionDB3.UpdateRecord(this.selected_Id, this.selectedCompanyId, obj, format3, format4, str3, getString(R.string.opening_balance), "" + decimalFormat2.format(d3), decimalFormat2.format(d4), "0", "op");
                    }
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.record_save), 1).show();
                refresh();
            }
            Utilities.exportDB(this, "", "SystemCreatedBackup.DB");
            Utilities.hideKeyboardFrom(getActivity());
            LoadMainActivity(new Intent(this, MainActivity.class));
        }
    }

    private boolean checkAndRequestPermissions() {
        int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS");
        ArrayList arrayList = new ArrayList();
        // 0 is PackageManager.PERMISSION_GRANTED. After a request is started this returns false,
        // and the pick continues from onRequestPermissionsResult.
        if (checkSelfPermission != 0) {
            arrayList.add("android.permission.READ_CONTACTS");
        }
        if (arrayList.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(getActivity(), (String[]) arrayList.toArray(new String[arrayList.size()]), 1);
        return false;
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 1) {
            HashMap hashMap = new HashMap();
            // Pre-filling with 0 means the unboxing below never meets null when the results leave
            // out READ_CONTACTS.
            hashMap.put("android.permission.READ_CONTACTS", 0);
            // Empty result arrays come from an interrupted request and are ignored.
            if (iArr.length > 0) {
                for (int i2 = 0; i2 < strArr.length; i2++) {
                    hashMap.put(strArr[i2], iArr[i2]);
                }
                if (((Integer) hashMap.get("android.permission.READ_CONTACTS")).intValue() == 0) {
                    Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(intent, this.PICK_CONTACT);
                    return;
                }
                Toast.makeText(getActivity(), "Some permissions are not granted ask again ", 1).show();
                // This returns false once the user has chosen not to be asked again, so only the
                // settings hint is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS")) {
                    showDialogOK("Read Contact Permission required for this app", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // -1 is DialogInterface.BUTTON_POSITIVE. Both buttons share this
                            // listener, so Cancel only closes the dialog.
                            if (i == -1) {
                                PartiesActivity.this.checkAndRequestPermissions();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Go to settings and enable permissions", 1).show();
                }
            }
        }
    }

    private void showDialogOK(String str, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getActivity()).setMessage(str).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. Every other key is consumed and ignored.
        if (i != 4) {
            return true;
        }
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        LoadMainActivity(new Intent(this, MainActivity.class));
    }

    public void LoadMainActivity(Intent intent) {
        // Applies the saved language to the base context's resources before starting MainActivity,
        // and sets the layout direction from API 17 for right-to-left languages. With no saved
        // settings nothing happens: there is no navigation and this activity stays open.
        SettingBeans settings = this.settingDB.getSettings();
        if (settings != null) {
            Locale locale = new Locale(settings.getLanguge());
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.locale = locale;
            if (Build.VERSION.SDK_INT >= 17) {
                configuration.setLayoutDirection(locale);
            }
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns this, so calls written against a fragment-style getActivity() also work inside the
     * activity.
     */
    public Activity getActivity() {
        return this;
    }

    public void onDestroy() {
        super.onDestroy();
        if (partiesFragment == this) {
            partiesFragment = null;
        }
    }
}
