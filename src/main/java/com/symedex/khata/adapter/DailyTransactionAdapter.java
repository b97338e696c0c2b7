/*
 * Binds one row per entry of TransactionActivity's own list: party name, description, date with
 * time, and income and expense as formatted amounts. Each edit button carries its entry as a tag
 * and on a click hands that entry's id back to the activity.
 */
package com.symedex.khata.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.R;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.ui.transaction.TransactionActivity;
import com.symedex.khata.utility.Utilities;

import java.util.List;

/**
 * The day's entries on TransactionActivity, read from the list its LoadTransaction has just
 * loaded. A row's edit button loads that entry into the form for updating.
 */
public class DailyTransactionAdapter extends RecyclerView.Adapter<DailyTransactionAdapter.ViewHolder> {

    private TransactionActivity activity;
    private List<TransactionBeans> items;

    public DailyTransactionAdapter(Activity activity, String search) {
        // Any activity other than TransactionActivity fails here with a ClassCastException.
        this.activity = (TransactionActivity) activity;
        // Holds the activity's list object itself, not a copy, so changes to it show once the
        // adapter is notified; if the activity later assigns a new list, this adapter keeps the
        // old one.
        this.items = this.activity.transactionBeansArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.dailytransaction_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionBeans bean = items.get(position);
        holder.txtName.setText(bean.getName());
        holder.txtDescription.setText(bean.getDescription());
        // Date and time stay two fields in the entry and are joined here with one space.
        holder.txtDate.setText(bean.getDate() + " " + bean.getTime());
        // Income fills the debit column and expense the credit column.
        holder.debit_txt.setText(Utilities.getNumberCommaFormated(bean.getIncome()));
        holder.credit_txt.setText(Utilities.getNumberCommaFormated(bean.getExpense()));

        // Opening-balance entries belong to the party form, so they cannot be edited here.
        holder.edit_btn.setVisibility("op".equalsIgnoreCase(bean.getCashType()) ? View.GONE : View.VISIBLE);
        // The click reads the entry from this tag, so it acts on the entry bound to the holder
        // most recently; a null cash type does not match "op", so such rows keep the button.
        holder.edit_btn.setTag(bean);
        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionBeans data = (TransactionBeans) view.getTag();
                activity.ShowRecordOFBudgetForUpdate(data.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size at each call.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtDescription, txtDate, debit_txt, credit_txt;
        private LinearLayout edit_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            txtName = itemView.findViewById(R.id.name_txt);
            txtDescription = itemView.findViewById(R.id.descr_txt);
            txtDate = itemView.findViewById(R.id.date_txt);
            debit_txt = itemView.findViewById(R.id.debit_txt);
            credit_txt = itemView.findViewById(R.id.credit_txt);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            // The voucher button belongs to the daily book; this screen has no use for it.
            itemView.findViewById(R.id.viewRecord_btn).setVisibility(View.GONE);
        }
    }
}
