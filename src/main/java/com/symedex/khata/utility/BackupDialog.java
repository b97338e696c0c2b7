/*
 * Lists the backup archives kept in a ledger folder under the public Documents directory, shows
 * them in a full-screen dialog, and serves delete and share requests from its rows. LoadDialog
 * builds the dialog, fills the list through RefreshRecord and getListFiles, then loads a banner
 * ad. It also stores itself in a static field, which BackupDialogAdapter reads to reach DeleteFile
 * and ShareImageToWhatsapp. Methods that touch dialog, backupList or backupAdapter depend on
 * LoadDialog having run first.
 */
package com.symedex.khata.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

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
import java.util.ArrayList;
import java.util.List;

public class BackupDialog {
    public Dialog dialog = null;
    private static final int PERMISSION_REQUEST_CODE = 1;
    String selected_Id = "";
    /**
     * Set by LoadDialog to the instance that last opened; it stays null until then, and
     * BackupDialogAdapter's menu actions do nothing while it is null.
     */
    private static BackupDialog backupDialog;
    Activity activity;
    BackupDialogAdapter backupAdapter;
    private RecyclerView backupList;
    LinearLayout addBtn;
    TransactionDB transactionDB;
    InterstitialAd mInterstitialAd;
    CompanyRegistrationActivity registrationActivity;
    public BackupDialog(Activity activity,CompanyRegistrationActivity registrationActivity)
    {
        this.activity=activity;
        this.registrationActivity=registrationActivity;

    }
    public static BackupDialog getInstance() {
        return backupDialog;
    }


    /**
     * Creates dialog and finds backupList before RefreshRecord uses them, and calls AdsInit only
     * after setContentView, because LoadBanner looks up adView inside this layout.
     */
    public void LoadDialog() {
        backupDialog=this;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.fragment_start_backupandrestore);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backupList = dialog.findViewById(R.id.backupList);
        backupList.setHasFixedSize(true);
        backupList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        RefreshRecord();
        addBtn = dialog.findViewById(R.id.back_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection before closing, so the next LoadDialog starts with nothing
                // selected.
                Refresh();
                dialog.dismiss();

            }
        });
        AdsInit();
        // Any exception from show() is swallowed, for example when the activity window is no
        // longer usable, and the dialog is then simply not shown.
        try {
            dialog.show();
        }catch (Exception e)
        {

        }
    }

    public void RefreshRecord() {
        // mkdir creates only the last folder level under Documents. Each call rebuilds the list
        // from disk and swaps in a new adapter, so the rows always follow the files that are
        // currently there.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "ExampleLedger");
        if (!file.exists()) {
            file.mkdir();
        }
        String path=file.getAbsolutePath();
        ArrayList<BackupBeans> backups = new ArrayList<BackupBeans>();
        List<File> list = getListFiles(new File(path));
        for (int i = 0; i < list.size(); i++) {
            File foundFile = list.get(i);
            String foundFilePath = foundFile.getAbsolutePath();
            BackupBeans backup = new BackupBeans();
            // Name holds the full path, which the adapter later uses to delete, restore or share.
            // Type holds only the file name, which is shown as the row label.
            backup.setName(foundFilePath);
            backup.setType( foundFile.getName());
            backups.add(backup);
        }
        backupAdapter = new BackupDialogAdapter(activity, backups,registrationActivity);
        backupList.setAdapter(backupAdapter);
    }


    public void Refresh() {
        selected_Id = "";
    }


    // Recursively collects the .zip backup files below parentDir
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        // listFiles returns null when the folder cannot be read, so the loop throws and the catch
        // returns whatever was collected, which is an empty list in that case.
        File[] files = parentDir.listFiles();
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().endsWith(".zip")) {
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


    public void DeleteFile(File file)
    {
        file.delete();
        // The result of delete is not checked, so a file that could not be removed just appears
        // again in the rebuilt list.
        RefreshRecord();
        backupAdapter.notifyDataSetChanged();

    }
    public void ShareImageToWhatsapp(String path)
    {
        File file = new File(path);
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(whatsappIntent);
    }

}
