/*
 * Activity with a form that creates a party record, or edits one, with an optional opening
 * balance. onCreate wires the views, hides the father-name, address and email fields, and reads
 * the company id that scopes every database call. A party loaded by ShowRecordOfCategory puts the
 * form in edit mode through selected_Id, and Save then goes through a confirmation dialog;
 * otherwise Save calls saveRecord directly. saveRecord checks the name, inserts or updates the
 * party, writes or updates an "op" transaction when a debit or credit is entered, exports a
 * backup, and returns to MainActivity. The contact button asks for READ_CONTACTS if needed and
 * fills the name and number from the chosen phone entry.
 */
package com.symedex.khata.ui.parties;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class PartiesActivity extends Activity {
    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult only acts on this
     * value.
     */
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
    /**
     * Request code for the contact picker; onActivityResult only handles results with this code.
     */
    int PICK_CONTACT = 1010;
    /**
     * Date of the loaded party, reused on update so the record and its opening transaction keep
     * their original date.
     */
    String lastDate = "";
    ArrayList<ContactBeans> partiesBeans = new ArrayList<>();
    ScrollView scrollView = null;
    /**
     * Company that scopes every party and transaction query; stays "" if no settings row exists.
     */
    String selectedCompanyId = "";
    /**
     * "" means the form creates a new party; a party id means Save updates that party. Set by
     * ShowRecordOfCategory and reset by refresh.
     */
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
        // The hidden fields are still read in saveRecord and their text is stored with the party.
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
                // The mode decides the path: a new record saves at once, while an edit hands off
                // to Utilities.showDialogCategory with the "update" action.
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
        // When the credit field gains focus, the scroll view moves to it so it is brought into
        // view.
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
                    // Restricting the picker to phone data rows makes the returned URI carry the
                    // DISPLAY_NAME and NUMBER columns read in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    PartiesActivity.this.startActivityForResult(intent, PartiesActivity.this.PICK_CONTACT);
                }
            }
        });
        AdsInit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored.
        if (requestCode == this.PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // loadInBackground called directly runs the query at once on the calling thread.
            Cursor cursor = new CursorLoader(getActivity(), data.getData(), null, null, null, null).loadInBackground();
            // Only the first row is used; an empty cursor leaves the form unchanged.
            if (cursor.moveToFirst()) {
                LoadPartiesInfoFromContactBook(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            cursor.close();
        }
    }

    /**
     * Creates an interstitial with the unit id from resources, then loads the banner. The
     * AdRequest built here is not passed anywhere, so only the banner requests an ad.
     */
    public void AdsInit() {
        this.mInterstitialAd = new InterstitialAd(getActivity());
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        new AdRequest.Builder().build();
        LoadBanner();
    }

    /**
     * Focus moves to the debit field, so an amount can be typed next.
     */
    public void LoadPartiesInfoFromContactBook(String name, String contact) {
        this.textName.setText(name);
        this.textContact.setText(contact);
        this.textDebit.requestFocus();
    }

    public void LoadBanner() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns the form to new-record mode and empties every field, hidden ones included; lastDate
     * is not cleared but is only read in edit mode.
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
     * An unknown id leaves both the form and the current mode unchanged.
     */
    public void ShowRecordOfCategory(String partyId) {
        PartiesBeans party = this.partiesDB.getPartiesRecordSingle(partyId);
        if (party != null) {
            this.selected_Id = partyId;
            String name = party.getName();
            String contact = party.getContact();
            String debit = party.getDebit();
            String credit = party.getCredit();
            this.lastDate = party.getDate();
            this.textName.setText(name);
            this.textContact.setText(contact);
            this.textDebit.setText(debit);
            this.textCredit.setText(credit);
            this.textName.requestFocus();
        }
    }

    /**
     * Three outcomes: an empty name stops with a message, an empty selected_Id inserts a new
     * party, and otherwise the loaded party is updated. Both save paths then export a backup and
     * leave for MainActivity.
     */
    public void saveRecord() {
        String name = this.textName.getText().toString();
        this.textfName.getText().toString();
        String contact = this.textContact.getText().toString();
        this.textAddress.getText().toString();
        this.textEmail.getText().toString();
        String debitText = this.textDebit.getText().toString();
        String creditText = this.textCredit.getText().toString();
        // Only an exactly empty name is refused; a name of spaces passes.
        if (name.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_customer), Toast.LENGTH_LONG).show();
            this.textName.requestFocus();
        } else if (this.selected_Id.equalsIgnoreCase("")) {
            // A new name must not already exist in the same company.
            if (this.partiesDB.isPartiesExist(this.selectedCompanyId, name)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.customer_name_already_exist), Toast.LENGTH_LONG).show();
                this.textName.requestFocus();
                return;
            }
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // 12-hour time with an AM/PM marker, such as "03:05:09 PM".
            String time = new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // A result above 0 counts as a successful insert; only then are the message, the
            // opening balance and the form reset handled.
            if (this.partiesDB.InsertRecord(this.selectedCompanyId, name, date, this.textfName.getText().toString(), contact, this.textAddress.getText().toString(), this.textEmail.getText().toString(), debitText, creditText, "", "true") > 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.record_save), Toast.LENGTH_LONG).show();
                boolean hasOpening = true;
                double debit = 0.0d;
                // Blank or non-numeric input leaves the amount at 0, so "" and "abc" both count as
                // no amount.
                try {
                    debit = Double.parseDouble(debitText);
                } catch (Exception unused) {
                }
                double credit = 0.0d;
                try {
                    credit = Double.parseDouble(creditText);
                } catch (Exception unused2) {
                }
                // A positive debit always wins: debit 50 with credit 20 gives "dr", while debit 0
                // with credit 20 gives "cr".
                String entryType = debit > 0.0d ? "dr" : "cr";
                // With both amounts at or below 0, for example both blank, no opening transaction
                // is written.
                if (!(debit > 0.0d || credit > 0.0d)) {
                    hasOpening = false;
                }
                if (hasOpening) {
                    // getLastId links the transaction to the party, which depends on it returning
                    // the row just inserted. Amounts are written with two decimals, so "12.5"
                    // becomes "12.50".
                    this.transactionDB.InsertRecord(this.selectedCompanyId, this.partiesDB.getLastId() + "", date, time, entryType, "Opening Balance", ("" + decimalFormat.format(debit)), decimalFormat.format(credit), "0", "op");
                }
                refresh();
            }
            // Runs whether or not the insert succeeded, followed by the return to MainActivity.
            Utilities.exportDB(this, "", "SystemCreatedBackup.DB");
            Utilities.hideKeyboardFrom(getActivity());
            LoadMainActivity(new Intent(this, MainActivity.class));
        } else {
            // This overload also takes the current id, so the check is against other parties in
            // the company.
            if (this.partiesDB.isPartiesExist(this.selected_Id, this.selectedCompanyId, name)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.customer_name_already_exist_other_record), Toast.LENGTH_LONG).show();
                this.textName.requestFocus();
                return;
            }
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String time = new SimpleDateFormat("hh:mm:ss a").format(Calendar.getInstance().getTime());
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (!this.selected_Id.equalsIgnoreCase("")) {
                try {
                    // An edit keeps the party's original date; today's date is used only if none
                    // was loaded.
                    if (!this.lastDate.equalsIgnoreCase("")) {
                        date = this.lastDate;
                    }
                } catch (Exception unused3) {
                }
                this.partiesDB.UpdateRecord(this.selected_Id, this.selectedCompanyId, name, date, this.textfName.getText().toString(), contact, this.textAddress.getText().toString(), this.textEmail.getText().toString(), debitText, creditText, "", "true");
                double debit = 0.0d;
                try {
                    debit = Double.parseDouble(debitText);
                } catch (Exception unused4) {
                }
                double credit = 0.0d;
                try {
                    credit = Double.parseDouble(creditText);
                } catch (Exception unused5) {
                }
                String entryType = debit > 0.0d ? "dr" : "cr";
                // Equivalent to debit > 0 or credit > 0; when both are zero or blank, any existing
                // opening transaction is left as it was.
                if (debit > 0.0d || !(credit <= 0.0d)) {
                    // Adds an opening transaction if the party has none yet; otherwise the
                    // existing one is updated with the new amounts and type.
                    if (!this.transactionDB.isPartiesOpening(this.selected_Id)) {
                        this.transactionDB.InsertRecord(this.selectedCompanyId, this.selected_Id, date, time, entryType, getString(R.string.opening_balance), "" + decimalFormat.format(debit), decimalFormat.format(credit), "0", "op");
                    } else {
                        this.transactionDB.UpdateRecord(this.selected_Id, this.selectedCompanyId, name, date, time, entryType, getString(R.string.opening_balance), "" + decimalFormat.format(debit), decimalFormat.format(credit), "0", "op");
                    }
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.record_save), Toast.LENGTH_LONG).show();
                refresh();
            }
            Utilities.exportDB(this, "", "SystemCreatedBackup.DB");
            Utilities.hideKeyboardFrom(getActivity());
            LoadMainActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Returns true only when READ_CONTACTS is already granted.
     */
    private boolean checkAndRequestPermissions() {
        int contactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        ArrayList<String> missingPermissions = new ArrayList<>();
        // After a request is started this returns false, and the pick continues from
        // onRequestPermissionsResult.
        if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(getActivity(), missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            HashMap<String, Integer> results = new HashMap<>();
            // Pre-filling READ_CONTACTS as granted means the unboxing below never meets null when
            // the results leave it out.
            results.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            // An empty result array, as when the request is interrupted, does nothing.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                }
                if (results.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, this.PICK_CONTACT);
                    return;
                }
                Toast.makeText(getActivity(), "Some permissions are not granted ask again ", Toast.LENGTH_LONG).show();
                // Android returns true here after a denial without "don't ask again", so the
                // rationale dialog can ask again; otherwise only a settings hint is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    showDialogOK("Read Contact Permission required for this app", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons share this listener, so Cancel only closes the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                PartiesActivity.this.checkAndRequestPermissions();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPressed. Every other key is consumed and ignored.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        LoadMainActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Applies the stored language to the base context's resources, including the layout direction
     * on API 17 and up, before starting the target and finishing this activity. With no settings
     * row, nothing happens and the user stays on this screen.
     */
    public void LoadMainActivity(Intent intent) {
        SettingBeans settings = this.settingDB.getSettings();
        if (settings != null) {
            Locale locale = new Locale(settings.getLanguge());
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLayoutDirection(locale);
            }
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns this activity, so each getActivity() call in the class uses this instance as the
     * context.
     */
    public Activity getActivity() {
        return this;
    }

    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still refers to this instance, so destroying an older instance does
        // not wipe a newer one's reference.
        if (partiesFragment == this) {
            partiesFragment = null;
        }
    }
}
