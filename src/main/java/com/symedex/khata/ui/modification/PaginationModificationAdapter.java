/*
 * Adapts a list of transaction beans to a RecyclerView with two row kinds: transaction rows and an
 * optional loading footer. addAll replaces the contents and tags every fourth bean as an ad row,
 * which shows a banner when bound, and stores the search text highlighted in names.
 * addLoadingFooter appends an empty bean and sets isLoadingAdded, so getItemViewType treats the
 * last position as the footer. removeLoadingFooter clears the flag and drops the last row, so the
 * two calls must be paired.
 */
package com.symedex.khata.ui.modification;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.symedex.khata.R;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaginationModificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private List<TransactionBeans> rows;
    private Activity context;
    /**
     * While true, the last entry of rows is the empty footer bean, not a transaction.
     */
    private boolean isLoadingAdded = false;
    /**
     * Text highlighted in each bound name; replaced by addAll and read on every bind.
     */
    String search = "";

    public PaginationModificationAdapter(Activity context) {
        this.context = context;
        rows = new ArrayList<>();
    }

    public List<TransactionBeans> getRows() {
        return rows;
    }

    public void setRows(List<TransactionBeans> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                progressView.setVisibility(View.VISIBLE);
                // The footer's spinner is inflated visible only if rows is empty when the holder
                // is created; otherwise it starts hidden.
                if (rows.size() > 0) {
                    progressView.setVisibility(View.GONE);
                }
                viewHolder = new LoadingVH(progressView);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View itemView = inflater.inflate(R.layout.modification_item, parent, false);
        viewHolder = new RowVH(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TransactionBeans result = rows.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final RowVH rowVH = (RowVH) holder;
                // The name and the search text are both upper-cased, so the match ignores case. An
                // empty search matches between every character and inserts empty font tags, which
                // render as nothing.
                String uppercasename = result.getName().toUpperCase();
                // highlight the search text as literal text, not as a regex
                String highlightedName = uppercasename.replaceAll(Pattern.quote(search.toUpperCase()),
                        Matcher.quoteReplacement("<font color='red'>" + search.toUpperCase() + "</font>"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rowVH.txtName.setText(Html.fromHtml(highlightedName, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rowVH.txtName.setText(Html.fromHtml(highlightedName));
                }
                rowVH.txtDescrption.setText(result.getDescription());
                rowVH.textDate.setText(result.getDate());
                rowVH.mod_date_txt.setText(result.getmDate());
                rowVH.debit_txt.setText(result.getIncome());
                rowVH.credit_txt.setText(result.getExpense());

                rowVH.viewRecord_btn.setTag(result);
                // Holders are recycled, so the ad views are hidden first; otherwise a holder that
                // last showed an ad would keep it on a normal row.
                rowVH.adView.setVisibility(View.GONE);
                rowVH.adView_lay.setVisibility(View.GONE);
                // The "ads" marker is written into the month field by addAll for every fourth
                // bean.
                if (result.getMonth().equalsIgnoreCase("ads")) {
                    rowVH.adView.setVisibility(View.VISIBLE);
                    rowVH.adView_lay.setVisibility(View.VISIBLE);
                    Utilities.LoadBanner(rowVH.adView);
                }

                break;

            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // setRows accepts null, so the count falls back to 0 instead of throwing.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the footer, and only while the flag is set; with 5
        // entries and a footer added, position 4 is LOADING and 0 to 3 are ITEM.
        return (position == rows.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(TransactionBeans item) {
        rows.add(item);
        // The notified position is the index the item was just appended at.
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * Replaces all rows; the passed beans are modified in place, since each one's month field is
     * overwritten. The search text is assigned after the rows are added, and binding reads the
     * field, so rows bound after this call use the new text.
     */
    public void addAll(List<TransactionBeans> newRows, String search) {
        rows.clear();
        notifyDataSetChanged();
        int linecount = 0;
        for (int i = 0; i < newRows.size(); i++) {
            TransactionBeans item = newRows.get(i);
            linecount++;
            // linecount counts from 1, so the beans at indices 3, 7, 11 and so on become ad rows;
            // all others get their month cleared to "".
            if (linecount % 4 == 0) {
                item.setMonth("ads");
            } else {
                item.setMonth("");
            }
        }
        for (TransactionBeans result : newRows) {
            add(result);
        }
        this.search = search;
    }

    /**
     * Looks the item up with indexOf, so only the first equal entry is removed, and an item not in
     * the list changes nothing.
     */
    public void remove(TransactionBeans item) {
        int position = rows.indexOf(item);
        if (position > -1) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one row at a time, each with its own removal notice. The footer flag
     * is cleared first, so any footer bean left is removed like a normal row.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new TransactionBeans());
    }

    /**
     * Assumes the footer is the last entry. On an empty list, position is -1 and getItem throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = rows.size() - 1;
        TransactionBeans result = getItem(position);

        if (result != null) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TransactionBeans getItem(int position) {
        return rows.get(position);
    }


    /**
     * Main list's content ViewHolder
     */
    public class RowVH extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtDescrption;
        private TextView textDate;
        private TextView mod_date_txt;
        private TextView debit_txt;
        private TextView credit_txt;
        /**
         * Its tag holds the bound bean, set in onBindViewHolder, so a click handler can recover
         * which transaction the row shows.
         */
        private LinearLayout viewRecord_btn;
        /**
         * Container around the banner; it is shown and hidden together with adView.
         */
        private LinearLayout adView_lay;
        private AdView adView;

        public RowVH(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.name_txt);
            txtDescrption = (TextView) itemView.findViewById(R.id.description_txt);
            textDate = (TextView) itemView.findViewById(R.id.date_txt);
            mod_date_txt = (TextView) itemView.findViewById(R.id.mod_date_txt);
            debit_txt = (TextView) itemView.findViewById(R.id.debit_txt);
            credit_txt = (TextView) itemView.findViewById(R.id.credit_txt);
            viewRecord_btn = (LinearLayout) itemView.findViewById(R.id.viewRecord_btn);
            adView_lay = (LinearLayout) itemView.findViewById(R.id.adView_lay);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }

    /**
     * The footer has nothing to bind; onBindViewHolder ignores it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }

}
