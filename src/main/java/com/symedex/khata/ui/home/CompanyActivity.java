/*
 * Lets the user add, edit and delete companies while listing them all, and makes a company the
 * active one in settings before returning to the main screen. A public static handle to the live
 * instance lets outside code call ShowRecordOfCategory to load a company into the form, or
 * LoadMainNew to delete one. selected_Id links these: while it is empty the form inserts a new
 * company, and once set it updates that id. Each route back to the main screen goes through
 * LoadMainActivity, which applies the saved language, starts MainActivity and finishes this
 * screen.
 */
package com.symedex.khata.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputEditText;
import com.symedex.khata.MainActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.ui.parties.PartiesViewAdapter;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class CompanyActivity extends Activity {
    /**
     * Static handle, set in onCreate and returned by getCompanyFragment. It is null until the
     * activity has been created, and again once it is destroyed.
     */
    public static CompanyActivity companyFragment = null;

    private RecyclerView catgeoryList;
    TextInputEditText companyName_txt, companyAddress_txt, companyEmail_txt;
    Activity root;
    LinearLayout save_btn, back_btn;
    PartiesViewAdapter partiesViewAdapter;

    public CompanyDB companyDB;
    public PartiesDB partiesDB;
    SettingDB settingDB;

    InterstitialAd mInterstitialAd;
    String prodName = "MEDICINA";
    /**
     * Id of the company loaded by ShowRecordOfCategory; empty while adding a new company, and
     * reset after each successful save.
     */
    String selected_Id = "";

    public static CompanyActivity getCompanyFragment() {
        return companyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_company);
        root = this;
        companyDB = new CompanyDB(getActivity());
        partiesDB = new PartiesDB(getActivity());
        settingDB = new SettingDB(getActivity());

        companyName_txt = (TextInputEditText) root.findViewById(R.id.txtCompanyName);
        companyAddress_txt = (TextInputEditText) root.findViewById(R.id.txtAddress);
        companyFragment = this;
        companyEmail_txt = (TextInputEditText) root.findViewById(R.id.txtEmail);

        save_btn = root.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                SaveRecord();

            }
        });

        back_btn = root.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                LoadMainActivity(new Intent(CompanyActivity.this, MainActivity.class));

            }
        });
        catgeoryList = root.findViewById(R.id.categoryList);
        catgeoryList.setHasFixedSize(true);
        catgeoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The list is read once here; RefreshRecord later rebuilds the adapter from a fresh read.
        final ArrayList<PartiesBeans> companies = companyDB.getAllCompanyRecord();

        partiesViewAdapter = new PartiesViewAdapter(getActivity(), companies, false);
        catgeoryList.setAdapter(partiesViewAdapter);
        AdsInit();
        // A native ad is placed in the placeholder only when at least one company exists.
        if (companies.size() > 0) {

            FrameLayout adplaceholder = (FrameLayout) root.findViewById(R.id.fl_adplaceholder);
            Utilities.refreshAd(getActivity(), adplaceholder);
        }

        LoadBanner();
    }

    public void SaveRecord() {

        int result = 0;
        String company_name = companyName_txt.getText().toString();

        // An empty name stops the save; address and email may be empty, and contact is always
        // stored as an empty string.
        if (company_name.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Enter Company Name", Toast.LENGTH_LONG).show();
            return;
        }
        String company_address = companyAddress_txt.getText().toString();
        String company_contact = "";
        String company_email = companyEmail_txt.getText().toString();

        if (selected_Id.equalsIgnoreCase("")) {
            result = companyDB.InsertRecord(company_name, company_address, company_contact, company_email);
        } else if (!selected_Id.equalsIgnoreCase("")) {
            result = companyDB.UpdateRecord(selected_Id, company_name, company_address, company_contact, company_email);
        }

        // A positive result from the insert or update means success; zero leaves the form and
        // selected_Id as they were.
        if (result > 0) {
            // selected_Id is read for the message before it is reset below, so the toast can still
            // tell an insert from an update.
            if (selected_Id.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), "Record Saved...!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Record Updated...!", Toast.LENGTH_LONG).show();
            }
            companyName_txt.setText("");
            companyAddress_txt.setText("");
            companyEmail_txt.setText("");
            selected_Id = "";
            RefreshRecord();

            SettingBeans settingBeans = settingDB.getSettings();
            if (settingBeans != null) {
                String currency = settingBeans.getCurrency();
                String langugae_code = settingBeans.getLanguge();
                String date_format = settingBeans.getDate();
                // switch the settings to the most recently listed company
                settingDB.UpdateRecord(currency, langugae_code, date_format, companyDB.getAllCompanyRecord().get(companyDB.getAllCompanyRecord().size() -1).getId());
                // The main screen is opened only when a settings row exists; the backup below
                // still runs after that, since finish does not end this method.
                LoadMainActivity(new Intent(CompanyActivity.this, MainActivity.class));

            }

            // Writes a copy of the database under the fixed name SystemCreatedBackup.DB after each
            // successful save.
            Utilities.exportDB(this, "", "SystemCreatedBackup.DB");

        }
    }

    public void ShowRecordOfCategory(String cat_id) {

        PartiesBeans partiesBeans = companyDB.getCompanyRecordSingle(cat_id);
        // An unknown id leaves the form and selected_Id unchanged.
        if (partiesBeans != null) {
            selected_Id = cat_id;
            String company_name = partiesBeans.getName();
            String company_address = partiesBeans.getAddress();
            String company_email = partiesBeans.getEmail();

            companyName_txt.setText(company_name);
            companyAddress_txt.setText(company_address);
            companyEmail_txt.setText(company_email);
        }
    }

    public void LoadMainNew(String cat_id) {
        // The home screen always shows a company, so the last one is kept.
        if (companyDB.getAllCompanyRecord().size() < 2) {
            Toast.makeText(getActivity(), "At least one company is needed", Toast.LENGTH_LONG).show();
            return;
        }
        // A zero result from the delete leaves settings and the screen as they are.
        int result = companyDB.DeleteRecord(cat_id);
        if (result > 0) {
            SettingBeans settingBeans = settingDB.getSettings();
            if (settingBeans != null) {
                String currency = settingBeans.getCurrency();
                String langugae_code = settingBeans.getLanguge();
                String date_format = settingBeans.getDate();
                // After a delete, the last listed company becomes the active one.
                settingDB.UpdateRecord(currency, langugae_code, date_format, companyDB.getAllCompanyRecord().get(companyDB.getAllCompanyRecord().size() - 1).getId());
                LoadMainActivity(new Intent(CompanyActivity.this, MainActivity.class));

            }
        }

    }

    public void RefreshRecord() {

        // A new adapter is built from a fresh database read instead of updating the old one, so
        // the list shows the row just saved.
        partiesViewAdapter = new PartiesViewAdapter(getActivity(), companyDB.getAllCompanyRecord(), false);
        catgeoryList.setAdapter(partiesViewAdapter);

    }

    public void AdsInit() {

        AdRequest adRequest;

        // Sets up the interstitial with its unit id from resources, then loads the banner.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        adRequest = new AdRequest.Builder().build();

        LoadBanner();
    }

    public void LoadBanner() {
        AdRequest request;
        AdView mAdView;

        // Each call requests a fresh banner for the adView in this layout.
        mAdView = (AdView) root.findViewById(R.id.adView);
        request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
    }

    public Activity getActivity() {

        return CompanyActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the handle still points at this instance, so destroying an older
        // instance does not wipe a newer one's handle.
        if (companyFragment == this) companyFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Only back is handled here; other keys, such as volume, get their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {

        LoadMainActivity(new Intent(CompanyActivity.this, MainActivity.class));
    }

    public void LoadMainActivity(Intent intent) {

        // Without a settings row nothing happens, so the back key and the back and save buttons
        // leave this screen open.
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            Locale myLocale = new Locale(settingBeans.getLanguge());
            Resources res = getResources();
            // The saved language code is applied to a copy of the current configuration; on API 17
            // and later layout direction follows it, so a right-to-left language mirrors layouts.
            Configuration conf = new Configuration(res.getConfiguration());
            conf.locale = myLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLayoutDirection(myLocale);

            }
            // Updating the base context's resources before startActivity changes the language that
            // the app's resources resolve to for the next screen.
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

            startActivity(intent);
            finish();
        }
    }
}
