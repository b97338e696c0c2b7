/*
 * Shows no layout of its own: onCreate opens BackupDialog at once and ties the dialog's dismissal
 * to the back action. The back action applies the stored language and then moves on to
 * MoreActivity, finishing this screen.
 */
package com.symedex.khata.ui.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.symedex.khata.MoreActivity;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.utility.BackupDialog;

import java.util.Locale;

/**
 * Backup screen: BackupDialog lists the backups, and each row's menu restores, shares or deletes
 * one. Closing the list returns to MoreActivity.
 */
public class BackupRestoreActivity extends Activity {

    SettingDB settingDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingDB = new SettingDB(this);
        BackupDialog backupDialog = new BackupDialog(this, null);
        backupDialog.LoadDialog();
        // Every dismissal of the dialog leaves the screen through onBackPressed.
        backupDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        LoadMoreActivity(new Intent(this, MoreActivity.class));
    }

    public void LoadMoreActivity(Intent intent) {
        // When getSettings returns null, nothing here runs: the locale is left as it is, no
        // MoreActivity starts and this screen stays open.
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            Locale locale = new Locale(settingBeans.getLanguge());
            // A copy of the current configuration gets the stored language, and from API 17 its
            // layout direction too. It is pushed into the base context's resources before
            // MoreActivity starts.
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
