/*
 * Backs a filterable list of parties, showing each row's name and type, with the type coloured
 * green for "Income" in any case and red for anything else. listItems holds the full set given at
 * construction, while listItemsConnected holds what is shown. It starts empty, so the list shows
 * nothing until a filter has run and published results. An empty query publishes the full list;
 * any other query keeps names containing it, ignoring case.
 */
package com.symedex.khata.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter implements Filterable {

    /**
     * Full source list passed to the constructor; filtering reads it and never changes it.
     */
    ArrayList<PartiesBeans> listItems;
    /**
     * Rows currently displayed; getCount, getItem and getView all index this list, which
     * publishResults replaces.
     */
    ArrayList<PartiesBeans> listItemsConnected = new ArrayList<>();
    Activity context;

    private class ViewHolder {
        protected TextView name_txt;
        private TextView type_txt;
    }

    public CategoryListAdapter(Activity activity, ArrayList<PartiesBeans> partiesBeans) {
        this.context = activity;
        this.listItems = partiesBeans;
    }

    @Override
    public int getCount() {
        return listItemsConnected.size();
    }

    @Override
    public Object getItem(int position) {
        return listItemsConnected.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the filter result changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // getItem indexes the filtered list, so position is a row in the current filter result, not
        // in listItems.
        PartiesBeans rowItem = (PartiesBeans) getItem(position);

        // Row views are inflated once and their text views cached in a tag holder, which recycled
        // views reuse.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.categorylist_layout, null);
            holder.name_txt = view.findViewById(R.id.name_txt);
            holder.type_txt = view.findViewById(R.id.type_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name_txt.setText(rowItem.getName());
        holder.type_txt.setText(rowItem.getType());

        if(rowItem.getType().equalsIgnoreCase("Income")){
            holder.type_txt.setTextColor(Color.GREEN);
        }else{
            holder.type_txt.setTextColor(Color.RED);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                listItemsConnected = (ArrayList<PartiesBeans>) filterResults.values;

                // With zero matches the adapter is invalidated instead of refreshed, telling the
                // list that the data is no longer valid.
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                // The rows are built here, on the filter's thread, and only shown in
                // publishResults on the UI thread.
                ArrayList<PartiesBeans> found;

                if (charString.isEmpty()) {

                    // The same list object is published, so the shown rows and listItems then
                    // share one list.
                    found = listItems;
                } else {

                    ArrayList<PartiesBeans> filteredList = new ArrayList<>();

                    for (PartiesBeans partiesBeans : listItems) {
                        // For example, the query "Ra" matches both "Karan" and "RAM", since both
                        // sides are lower-cased before the substring test.
                        if (partiesBeans.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(partiesBeans);
                        }

                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            public String convertResultToString(Object resultValue) {

                // Gives the party name as the text for a chosen result.
                return ((PartiesBeans) resultValue).getName();
            }
        };
    }
}
