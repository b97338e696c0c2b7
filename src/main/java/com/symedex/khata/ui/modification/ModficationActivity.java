/*
 * Reads the selected company id from the settings, loads that company's modification records from
 * ModificationDB into PaginationModificationAdapter, and does so only once, in onCreate. Both the
 * back key and the back button leave through LoadMainActivity.
 */
package com.symedex.khata.ui.modification;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.MoreActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.ModificationDB;
import com.symedex.khata.db.SettingDB;

import java.util.Locale;

/**
 * Lists the selected company's edited entries, newest first: the values each entry had before
 * the edit and the date of the change.
 */
public class ModficationActivity extends Activity {

    SettingDB settingDB;
    /**
     * Stays empty when no settings row exists, and that empty id is then passed to
     * getModificationRecords.
     */
    String selectedCompanyId = "";
    PaginationModificationAdapter modificationAdapter = null;
    RecyclerView recyclerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification);
        settingDB = new SettingDB(this);
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            selectedCompanyId = settingBeans.getCompanyId();
        }
        LinearLayout back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        modificationAdapter = new PaginationModificationAdapter(this);
        // The records are fetched only here, so a change made elsewhere shows only after the
        // screen is opened again.
        modificationAdapter.addAll(new ModificationDB(this).getModificationRecords(selectedCompanyId), "");
        recyclerView.setAdapter(modificationAdapter);
    }

    @Override
    public void onBackPressed() {
        LoadMainActivity(new Intent(this, MoreActivity.class));
    }

    /**
     * Starts the intent it is given (MoreActivity from onBackPressed) after applying the stored
     * language to the base context's resources, with the layout direction set from API 17. With no
     * settings row it does nothing and the screen stays.
     */
    public void LoadMainActivity(Intent intent) {
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            Locale locale = new Locale(settingBeans.getLanguge());
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale);
            }
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            startActivity(intent);
            finish();
        }
    }
}
