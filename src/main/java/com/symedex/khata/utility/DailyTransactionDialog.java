/*
 * Manages database backups stored as .bak files in the same Documents ledger folder, presented in
 * a full-screen dialog with a banner ad. exportDB copies the app database into a time-stamped file
 * and refreshes the list. importDB copies a chosen file back over the database and, if a
 * registration activity was given, moves to its main screen. RefreshRecord and getListFiles
 * rebuild the rows, which are displayed with BackupDialogAdapter. LoadDialog must run first,
 * because it creates dialog and backupList and records the static instance.
 */
package com.symedex.khata.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symedex.khata.CompanyRegistrationActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.BackupBeans;
import com.symedex.khata.db.TransactionDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyTransactionDialog {
    public Dialog dialog = null;
    private static final int PERMISSION_REQUEST_CODE = 1;
    String selected_Id = "";
    /**
     * Holds the instance that last ran LoadDialog. It is a separate field from the BackupDialog
     * singleton that BackupDialogAdapter uses for delete and share.
     */
    private static DailyTransactionDialog backupDialog;
    Activity activity;
    BackupDialogAdapter backupAdapter;
    private RecyclerView backupList;
    Button addBtn, saveBtn;
    TransactionDB transactionDB;
    InterstitialAd mInterstitialAd;


    CompanyRegistrationActivity registrationActivity;

    public DailyTransactionDialog(Activity activity, CompanyRegistrationActivity registrationActivity) {
        this.activity = activity;

        this.registrationActivity = registrationActivity;

    }

    public static DailyTransactionDialog getInstance() {
        return backupDialog;
    }


    /**
     * Sets the static instance before building views, so getInstance never returns a half-set-up
     * dialog that callers could reach afterwards.
     */
    public void LoadDialog() {
        backupDialog = this;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.activity_daily_transaction);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backupList = dialog.findViewById(R.id.backupList);
        backupList.setHasFixedSize(true);
        backupList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        saveBtn = dialog.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exportDB(activity);
            }
        });
        // Both buttons get listeners but are then set to GONE, so exportDB and Refresh cannot be
        // triggered from this dialog unless something makes the buttons visible again.
        saveBtn.setVisibility(View.GONE);
        RefreshRecord();
        addBtn = dialog.findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh();

            }
        });
        addBtn.setText("Cancel");
        addBtn.setVisibility(View.GONE);
        AdsInit();
        dialog.show();
    }

    /**
     * Uses the same folder as exportDB and keeps only .bak files, so a backup written by exportDB
     * shows up on the next call.
     */
    public void RefreshRecord() {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
        if (!file.exists()) {
            file.mkdir();
        }
        String path = file.getAbsolutePath();
        ArrayList<BackupBeans> backups = new ArrayList<BackupBeans>();

        List<File> list = getListFiles(new File(path));

        for (int i = 0; i < list.size(); i++) {
            File foundFile = list.get(i);
            String foundFilePath = foundFile.getAbsolutePath();
            BackupBeans backup = new BackupBeans();
            backup.setName(foundFilePath);
            backup.setType(foundFile.getName());
            backups.add(backup);
        }
        backupAdapter = new BackupDialogAdapter(activity, backups, registrationActivity);
        backupList.setAdapter(backupAdapter);
    }


    public void Refresh() {
        selected_Id = "";
    }

    public void exportDB(Context context) {
        try {

            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
            if (!file.exists()) {
                file.mkdir();
            }
            // These two patterns produce file names like yyyy-MM-dd_HH:mm:ss_<DBNAME>.bak. Backups
            // made in the same second would share a name, and the later one overwrites the
            // earlier.
            String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
            File sdCardDir = new File(file.getAbsolutePath());
            String backupDBPath = "";
            // When the folder already exists, mkdir returns false and mkdirs has nothing to do.
            // Together they cover a missing parent directory.
            if (sdCardDir.mkdir()) {
            } else {
                sdCardDir.mkdirs();
            }

            // If the folder is not writable, nothing is copied and no toast is shown.
            if (sdCardDir.canWrite()) {
                backupDBPath = String.format("%s.bak", Utilities.DBNAME);
                File currentDB = context.getDatabasePath(Utilities.DBNAME);
                File backupDB = new File(sdCardDir, currentDateandTime + "_" + time + "_" + backupDBPath);
                // Try-with-resources closes both channels even when the copy throws; that
                // exception then reaches the outer catch and produces the failure toast.
                try (FileChannel src = new FileInputStream(currentDB)
                        .getChannel();
                     FileChannel dst = new FileOutputStream(backupDB)
                        .getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }


                Toast.makeText(activity, "Backup successfully created", Toast.LENGTH_LONG).show();
                // Rebuilds the adapter so the new file is listed without reopening the dialog.
                RefreshRecord();
            }
        } catch (final Exception e) {

            e.printStackTrace();
            Toast.makeText(activity, "Backup not created", Toast.LENGTH_LONG).show();

        }
    }

    public void importDB(Context context, String path) {

        try {
            File backup = new File(path);
            // The copy only happens when the backup file is writable. Otherwise the method returns
            // without copying anything and without showing a toast.
            if (backup.canWrite()) {

                File currentDB = context.getDatabasePath(Utilities.DBNAME);


                try (FileChannel src = new FileInputStream(backup)
                        .getChannel();
                     FileChannel dst = new FileOutputStream(currentDB)
                        .getChannel()) {

                    // Overwrites the app's database file in place with the backup bytes.
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(activity, "Backup successfully restored", Toast.LENGTH_LONG).show();
                // Dismissing uses dialog, so this step relies on LoadDialog having run. Without a
                // registration activity, the dialog stays open after the restore.
                if (registrationActivity != null) {
                    registrationActivity.MainScreen();
                    dialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Backup not restored", Toast.LENGTH_LONG).show();
        }


    }


    // Recursively collects the .bak backup files below parentDir
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        // A null from listFiles makes the loop throw, and the catch turns that into an empty
        // result rather than a crash.
        File[] files = parentDir.listFiles();
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().endsWith(".bak")) {
                        inFiles.add(file);
                    }
                }
            }
        } catch (Exception e) {
        }
        return inFiles;
    }


    public void AdsInit() {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        LoadBanner();
    }

    public void LoadBanner() {
        AdView adView = dialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Relies on backupAdapter set by RefreshRecord, and notifies the newly built adapter, not the
     * one that was displayed before.
     */
    public void DeleteFile(File file) {
        file.delete();
        RefreshRecord();
        backupAdapter.notifyDataSetChanged();

    }

    public void ShareImageToWhatsapp(String path) {
        // Resolves path relative to the ledger folder, so callers pass a name inside that folder
        // rather than a location elsewhere.
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger"), path);
        Intent whatsappIntent = new Intent();
        whatsappIntent.setType("text/plain");

        whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(whatsappIntent);
    }

}
