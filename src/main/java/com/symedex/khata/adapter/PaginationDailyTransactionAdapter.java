/*
 * Drives a RecyclerView of transaction rows with an optional trailing progress footer. New data
 * arrives through addAll, which tags every fourth bean as an ad slot, replaces the list and stores
 * the search text that onBindViewHolder highlights in red inside each name. The footer is a blank
 * TransactionBeans added by addLoadingFooter; while isLoadingAdded is true, the last position
 * reports the LOADING view type. Each row's edit and view buttons carry their bean as the view tag
 * and open a dialog for it.
 */
package com.symedex.khata.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.R;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.utility.EditTransactionDialog;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PaginationDailyTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private List<TransactionBeans> rows;
    private Activity context;
    /**
     * When true, the last element of rows is treated as the footer placeholder rather than a
     * transaction.
     */
    private boolean isLoadingAdded = false;
    /**
     * Query text saved by addAll and applied on bind to mark matching parts of each name.
     */
    String search="";

    public PaginationDailyTransactionAdapter(Activity context) {
        this.context = context;
        this.rows = new ArrayList<>();
    }

    public List<TransactionBeans> getRows() {
        return rows;
    }

    /**
     * Swaps in the caller's list without any change notification, so the caller must notify the
     * RecyclerView itself.
     */
    public void setRows(List<TransactionBeans> rows) {
        this.rows = rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                view.setVisibility(View.VISIBLE);
                // The progress view stays visible only if rows is empty at the moment the footer
                // holder is inflated.
                if (rows.size() > 0) {
                    view.setVisibility(View.GONE);
                }

                viewHolder = new LoadingVH(view);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.dailytransaction_item, parent, false);
        viewHolder = new RowVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The bean is read before the type check, so for the footer this is the blank placeholder
        // bean.
        final TransactionBeans currentBean = rows.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM:
                RowVH rowVH = (RowVH) holder;
                String name="";
                // For example, the name "cash sale" with search "sa" becomes "CASH <font
                // color='red'>SA</font>LE". If getName is null, the exception is caught and the
                // name shows as empty.
                try {
                     // Highlight the search text inside the upper-cased name
                     name = currentBean.getName().toUpperCase().replace(search.toUpperCase(),
                                "<font color='red'>" + search.toUpperCase() + "</font>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The two-argument fromHtml requires API 24 or later, and older devices use the
                // single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rowVH.txtName.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rowVH.txtName.setText(Html.fromHtml(name));
                }

                rowVH.txtDescrption.setText(currentBean.getDescription());
                rowVH.textDate.setText(currentBean.getDate());

                // If formatting the amount throws, the cell falls back to a formatted "0".
                try {
                    rowVH.debit_txt.setText(Utilities.getNumberCommaFormated(currentBean.getIncome()));
                } catch (Exception e) {
                    rowVH.debit_txt.setText(Utilities.getNumberCommaFormated("0"));
                }
                try {
                    rowVH.credit_txt.setText(Utilities.getNumberCommaFormated(currentBean.getExpense()));
                } catch (Exception e) {
                    rowVH.credit_txt.setText(Utilities.getNumberCommaFormated("0"));
                }

                // The bean is stored on the view so the listener reads the row's current bean
                // rather than capturing a position.
                rowVH.edit_btn.setTag(currentBean);

                String cashType = currentBean.getCashType();

                // Holders are recycled, so the edit controls are reset here before an "op" row can
                // hide them again.
                rowVH.edit_btn.setClickable(true);
                rowVH.edit_image.setVisibility(View.VISIBLE);
                try {
                // Rows whose cash type is "op" lose the edit icon. A null cash type throws, and
                // the catch leaves editing enabled.
                if (cashType.equalsIgnoreCase("op")) {
                        rowVH.edit_btn.setClickable(false);
                        rowVH.edit_image.setVisibility(View.GONE);
                        }
                } catch (Exception e) {

                    }

                rowVH.edit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransactionBeans tag=(TransactionBeans)v.getTag();
                        // Opens the edit dialog in "detail" mode for the tagged bean.
                        EditTransactionDialog objEditTransaction=new EditTransactionDialog(context,tag,"detail");
                        objEditTransaction.LoadDialog();
                    }
                });

                rowVH.viewRecord_btn.setTag(currentBean);
                rowVH.viewRecord_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities.showDialogCustomerTransactionVoucherDetail((TransactionBeans)v.getTag(),context);
                    }
                });

                break;

            case LOADING:
                // Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }


    @Override
    public int getItemViewType(int position) {
        // For example, with 21 elements and the footer added, position 20 is LOADING and positions
        // 0 to 19 are ITEM.
        return (position == rows.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    public class RowVH extends RecyclerView.ViewHolder {
        private TextView txtName, txtDescrption,textDate,debit_txt,credit_txt;
        private LinearLayout edit_btn,viewRecord_btn;
        private ImageView edit_image;

        public RowVH(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.name_txt);
            txtDescrption = (TextView) itemView.findViewById(R.id.descr_txt);
            textDate = (TextView) itemView.findViewById(R.id.date_txt);
            debit_txt= (TextView)itemView.findViewById(R.id.debit_txt);
            credit_txt = (TextView)itemView.findViewById(R.id.credit_txt);

            edit_btn=(LinearLayout)itemView.findViewById(R.id.edit_btn);
            edit_image=(ImageView)itemView.findViewById(R.id.edit_img);
            viewRecord_btn=(LinearLayout)itemView.findViewById(R.id.viewRecord_btn);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public void add(TransactionBeans r) {
        rows.add(r);
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * The month field is overwritten on the caller's beans. The 4th, 8th and 12th entries get
     * "ads" and all others get "". The list is cleared with a change notification, and each bean
     * is then inserted with its own notification.
     */
    public void addAll(List<TransactionBeans> newRows,String strsearch) {
            rows.clear();
            notifyDataSetChanged();
            // Every fourth row is marked as an ad slot
            int row=0;
            for (TransactionBeans _result : newRows) {
                row++;
            if (row%4 ==0){
                _result.setMonth("ads");
            } else {
                _result.setMonth("");
            }
        }
        for (TransactionBeans result : newRows) {
            add(result);
        }

        // Saved only after the rows are inserted, so it applies to bindings that run after this
        // call.
        search=strsearch;
    }

    public void remove(TransactionBeans r) {
        // indexOf uses equals, so only the first matching element is removed.
        int position = rows.indexOf(r);
        if (position > -1) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes rows one at a time from the front, and each removal sends its own notification.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty bean recognised only by its position, not by its content.
        add(new TransactionBeans());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Assumes the last element is the footer and that rows is not empty, because get(-1)
        // throws on an empty list.
        int position = rows.size() - 1;
        TransactionBeans item = getItem(position);
        if (item != null) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TransactionBeans getItem(int position) {
        // No bounds check is done, so a position outside the list throws
        // IndexOutOfBoundsException.
        return rows.get(position);
    }

}
