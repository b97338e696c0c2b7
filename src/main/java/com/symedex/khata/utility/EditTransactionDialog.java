/*
 * LoadDialog fills a full-screen dialog with the party's name, the entry's date, and its current
 * amount and description. Save runs SaveRecord, which logs the entry in ModificationDB, rewrites
 * it through TransactionDB, calls Utilities.exportDB, closes the dialog and refreshes the screen
 * named by mode. LoadDialog must run first, since SaveRecord reads the two text fields it binds.
 */
package com.symedex.khata.utility;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.khata.DailyTransactionActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.ModificationDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.TransactionDB;

/**
 * Changes one entry's amount and description. The entry keeps its party, date, time and side: it
 * stays a debit when it had income, otherwise a credit. mode names the screen it was opened from,
 * which then shows the change: "home" (the home list and its party detail) or "detail" (the daily
 * book).
 */
public class EditTransactionDialog {
    public Dialog dialog = null;
    Activity activity;
    TransactionBeans transactionBeans;
    String mode;
    EditText amount_txt, description_txt;
    TransactionDB transactionDB;
    PartiesDB partiesDB;

    public EditTransactionDialog(Activity activity, TransactionBeans transactionBeans, String mode) {
        this.activity = activity;
        this.transactionBeans = transactionBeans;
        this.mode = mode;
        transactionDB = new TransactionDB(activity);
        partiesDB = new PartiesDB(activity);
    }

    public void LoadDialog() {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_edit_transaction);
        // The transparent window background lets the layout's own background show instead of the
        // theme's.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        PartiesBeans partiesBeans = partiesDB.getPartiesRecordSingle(transactionBeans.getCid());
        ((TextView) dialog.findViewById(R.id.name_txt)).setText(partiesBeans.getName());
        ((TextView) dialog.findViewById(R.id.date_txt)).setText(transactionBeans.getDate());

        amount_txt = dialog.findViewById(R.id.txtAmount);
        double income = Double.parseDouble(transactionBeans.getIncome());
        // The amount shown is the entry's non-zero side: with income "0.0" and expense "250", the
        // field shows 250.
        amount_txt.setText(income > 0 ? transactionBeans.getIncome() : transactionBeans.getExpense());
        description_txt = dialog.findViewById(R.id.txtDescription);
        description_txt.setText(transactionBeans.getDescription());

        Button saveBtn = dialog.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveRecord();
            }
        });
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void SaveRecord() {
        String amount = amount_txt.getText().toString();
        // Only an empty amount is stopped here, with a toast, and the dialog stays open.
        if (amount.equalsIgnoreCase("")) {
            Toast.makeText(activity, "Enter Amount greater then 0", Toast.LENGTH_LONG).show();
            return;
        }
        String comment = description_txt.getText().toString();
        // The company id comes from the party's record rather than the settings, so the entry
        // stays with its party's company.
        String companyId = partiesDB.getPartiesRecordSingle(transactionBeans.getCid()).getCompanyId();
        // Runs before UpdateRecord, while the stored entry still holds its old values.
        new ModificationDB(activity).InsertRecord(transactionBeans.getId());
        // The side follows the old income, not the new amount: an entry with income 500 edited to
        // 300 is saved as "dr" with income 300 and expense "0.0".
        if (Double.parseDouble(transactionBeans.getIncome()) > 0) {
            transactionDB.UpdateRecord(transactionBeans.getId(), companyId, transactionBeans.getCid(), transactionBeans.getDate(), transactionBeans.getTime(), "dr", comment, amount, "0.0", amount);
        } else {
            transactionDB.UpdateRecord(transactionBeans.getId(), companyId, transactionBeans.getCid(), transactionBeans.getDate(), transactionBeans.getTime(), "cr", comment, "0.0", amount, amount);
        }
        // Called after the update, so what it exports already includes the edit.
        Utilities.exportDB(activity, "", "SystemCreatedBackup");
        dialog.dismiss();

        // The dialog closes before the refresh. "detail", in any letter case, refreshes the daily
        // book's list, and every other mode refreshes the home screen.
        if (mode.equalsIgnoreCase("detail")) {
            DailyTransactionActivity.getInstance().UpdateListBySortandSearch();
        } else {
            Utilities.RefreshHome();
        }
    }
}
