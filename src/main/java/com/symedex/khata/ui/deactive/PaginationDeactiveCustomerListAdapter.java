/*
 * Shows a paged list of parties in a RecyclerView, built by addAll, which replaces the rows and
 * marks every fourth one to carry a banner ad. Each row shows the party name in upper case, with
 * the current search term wrapped in red font markup, and a button that opens a confirmation
 * dialog for that party's id. A loading footer is a blank PartiesBeans appended by
 * addLoadingFooter. While isLoadingAdded is true, getItemViewType treats the last position as that
 * footer. removeLoadingFooter must run before new rows are added, so the footer stays last.
 */
package com.symedex.khata.ui.deactive;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaginationDeactiveCustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the bound rows, including the blank footer row while loading is on; getRows hands out
     * this same list, so outside changes skip the adapter's notifications.
     */
    private List<PartiesBeans> rows;
    private Activity context;
    /**
     * When true, the last position is rendered as the loading footer instead of a party row.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0, LOADING = 1;

    /**
     * Term highlighted in each name at bind time; replaced on every addAll call.
     */
    String search = "";

    public PaginationDeactiveCustomerListAdapter(Activity context) {
        this.context = context;
        rows = new ArrayList<>();
    }

    public List<PartiesBeans> getRows() {
        return rows;
    }

    public void setRows(List<PartiesBeans> rows) {
        this.rows = rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                view = inflater.inflate(R.layout.item_progress, parent, false);
                view.setVisibility(View.VISIBLE);
                // The spinner is left visible only if the list is empty at the moment the holder
                // is created.
                if (rows.size() > 0){
                    view.setVisibility(View.GONE);
                }
                viewHolder = new LoadingVH(view);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.deactive_customer_item, parent, false);
        viewHolder = new RowVH(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The row is fetched before the type check, so the footer position also reads its blank
        // PartiesBeans here.
        PartiesBeans result = rows.get(position);

        switch (getItemViewType(position)) {
            case ITEM:

                final RowVH rowVH = (RowVH) holder;
                // Highlight the search term in red within the name
                String highlightedText = result.getName().toUpperCase().replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>" + search + "</font>"));
                // The flag-taking fromHtml overload exists from API 24, so older devices fall back
                // to the single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    rowVH.txtName.setText(Html.fromHtml(highlightedText, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rowVH.txtName.setText(Html.fromHtml(highlightedText));
                }

                // The click listener reads the id back from the tag, so the dialog always gets the
                // id from this bind, even after the holder is recycled.
                rowVH.deactive_customer_btn.setTag(result.getId());
                rowVH.deactive_customer_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = (String) view.getTag();
                        String is_active = "";
                        Utilities.showDialogDeactiveCustomer(id, context, context.getResources().getString(R.string.confirmActive), is_active);
                    }
                });

                // Holders are recycled, so both ad views are reset to hidden first; otherwise a
                // reused holder that showed an ad would keep it on a non-ad row.
                rowVH.adView.setVisibility(View.GONE);
                rowVH.adView_lay.setVisibility(View.GONE);
                if (result.getAds().equalsIgnoreCase("ads")) {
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
        // Guards against a null list set through setRows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 rows and the footer on, position 4 is LOADING and positions 0 to 3 are
        // ITEM.
        return (position == rows.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(PartiesBeans r) {
        rows.add(r);
        notifyItemInserted(rows.size() - 1);
    }

    public void addAll(List<PartiesBeans> newRows, String search) {
        // The old count is taken before clearing, so the removal notice covers exactly the rows
        // that were on screen.
        int shown = rows.size();
        rows.clear();
        notifyItemRangeRemoved(0, shown);
        int ads = 0;
        for (PartiesBeans m : newRows) {

            // The counter starts at 1, so for 10 new rows the 4th and 8th (indices 3 and 7) get
            // "ads" and the rest are reset to empty.
            ads++;
            if (ads % 4 == 0) {
                m.setAds("ads");
            } else {
                m.setAds("");
            }

        }

        // Each row goes through add, so every insert sends its own notification.
        for (PartiesBeans result: newRows) {
            add(result);
        }
        this.search = search;
    }

    public void remove(PartiesBeans r) {
        // Found with equals; a row not in the list is ignored without any notification.
        int position = rows.indexOf(r);
        if (position > -1) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, then rows are removed from the front one at a time, each with
        // its own removal notice.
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
        add(new PartiesBeans());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last row, so call this only after addLoadingFooter; on an
        // empty list getItem(-1) throws.
        int position = rows.size() - 1;
        PartiesBeans result = getItem(position);

        if (result != null) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public PartiesBeans getItem(int position) {
        return rows.get(position);
    }

    /*
   View Holders
   _________________________________________________________________________________________________
    */

    /**
     * Main list's content ViewHolder
     */
    public class RowVH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private TextView txtName;
        private LinearLayout deactive_customer_btn;
        private LinearLayout adView_lay;
        private AdView adView;

        public RowVH(View itemView) {
            super(itemView);

             txtName = itemView.findViewById(R.id.name_txt);
             txtName = (TextView) itemView.findViewById(R.id.name_txt);
            deactive_customer_btn = (LinearLayout) itemView.findViewById(R.id.deactive_customer_btn);

            adView_lay = (LinearLayout) itemView.findViewById(R.id.adView_lay);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }


    /**
     * Holds no views of its own; onBindViewHolder leaves it untouched.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
