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

/**
 * Lists transaction rows with a banner on every fourth row and an optional loading footer. The
 * footer is an empty TransactionBeans kept in the same list, so positions and counts include it.
 */
public class PaginationModificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final String BASE_URL_IMG = "https://image.tmdb.org/t/p/w150";
    private List<TransactionBeans> movieResults;
    private Activity context;
    private boolean isLoadingAdded = false;
    String search = "";

    public PaginationModificationAdapter(Activity context) {
        this.context = context;
        movieResults = new ArrayList<>();
    }

    public List<TransactionBeans> getMovies() {
        return movieResults;
    }

    public void setMovies(List<TransactionBeans> movieResults) {
        this.movieResults = movieResults;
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
                if (movieResults.size() > 0) {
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
        viewHolder = new MovieVH(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TransactionBeans result = movieResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // The name and the search text are both upper-cased, so the match ignores case. An
                // empty search matches between every character and inserts empty font tags, which
                // render as nothing.
                String uppercasename = result.getName().toUpperCase();
                // highlight the search text as literal text, not as a regex
                String highlightedName = uppercasename.replaceAll(Pattern.quote(search.toUpperCase()),
                        Matcher.quoteReplacement("<font color='red'>" + search.toUpperCase() + "</font>"));

                // fromHtml(String, int) exists only from API 24 (N). Older releases use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    movieVH.txtName.setText(Html.fromHtml(highlightedName, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    movieVH.txtName.setText(Html.fromHtml(highlightedName));
                }
                movieVH.txtDescrption.setText(result.getDescription());
                movieVH.textDate.setText(result.getDate());
                movieVH.mod_date_txt.setText(result.getmDate());
                movieVH.debit_txt.setText(result.getIncome());
                movieVH.credit_txt.setText(result.getExpense());

                movieVH.viewRecord_btn.setTag(result);
                // Holders are recycled, so the ad views are hidden on every bind and shown again
                // only for rows marked "ads". Without this, a reused ad row would keep its banner.
                movieVH.adView.setVisibility(View.GONE);
                movieVH.adView_lay.setVisibility(View.GONE);
                if (result.getMonth().equalsIgnoreCase("ads")) {
                    movieVH.adView.setVisibility(View.VISIBLE);
                    movieVH.adView_lay.setVisibility(View.VISIBLE);
                    Utilities.LoadBanner(movieVH.adView);
                }

                break;

            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // setMovies accepts null, so the count falls back to 0 instead of throwing.
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be a footer, and only while isLoadingAdded is set.
        // removeLoadingFooter clears the flag before removing the footer bean, so the new last row
        // binds as a normal item.
        return (position == movieResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(TransactionBeans item) {
        movieResults.add(item);
        // Each call sends its own insertion notice, so addAll notifies once per item.
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Replaces the shown items and overwrites the month field of every bean passed in, in the
     * caller's own objects. The search text is stored after the items are added.
     */
    public void addAll(List<TransactionBeans> moveResults, String search) {
        movieResults.clear();
        notifyDataSetChanged();
        int linecount = 0;
        for (int i = 0; i < moveResults.size(); i++) {
            TransactionBeans item = moveResults.get(i);
            linecount++;
            // linecount is 1 for the first item, so items at indexes 3, 7, 11 and so on become ad
            // rows. For 10 items, indexes 3 and 7 get banners.
            if (linecount % 4 == 0) {
                item.setMonth("ads");
            } else {
                item.setMonth("");
            }
        }
        for (TransactionBeans result : moveResults) {
            add(result);
        }
        this.search = search;
    }

    public void remove(TransactionBeans item) {
        // indexOf compares with equals, so the first equal bean is removed. A bean that is not in
        // the list is ignored.
        int position = movieResults.indexOf(item);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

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

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last item. On an empty list getItem throws
        // IndexOutOfBoundsException.
        int position = movieResults.size() - 1;
        TransactionBeans result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public TransactionBeans getItem(int position) {
        return movieResults.get(position);
    }


    /**
     * Main list's content ViewHolder
     */
    public class MovieVH extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtDescrption;
        private TextView textDate;
        private TextView mod_date_txt;
        private TextView debit_txt;
        private TextView credit_txt;
        private LinearLayout viewRecord_btn;
        private LinearLayout adView_lay;
        private AdView adView;

        public MovieVH(View itemView) {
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

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }

}
