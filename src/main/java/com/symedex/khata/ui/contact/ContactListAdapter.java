/*
 * Backs a list or auto-complete view of phone contacts, showing each contact's name and mobile
 * number in one row. The constructor keeps the full list, but rows are drawn only from a second
 * list that starts empty and is replaced by the filter's published result, so nothing shows until
 * a filter has run. An empty constraint publishes the full list itself; any other text keeps the
 * contacts whose name contains it, ignoring case.
 */
package com.symedex.khata.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.symedex.khata.R;
import com.symedex.khata.beans.ContactBeans;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements Filterable {

    Activity context;
    ArrayList<ContactBeans> listItems;
    /**
     * Rows actually shown; getCount, getItem and getView all read this list, never listItems.
     */
    ArrayList<ContactBeans> listItemsConnected = new ArrayList<ContactBeans>();


    public ContactListAdapter(Activity context, ArrayList<ContactBeans> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    public int getCount() {
        return listItemsConnected.size();
    }

    public Object getItem(int position) {
        return listItemsConnected.get(position);
    }

    /**
     * Ids are positions in the current filtered list, so the same contact can get a different id
     * after the filter changes.
     */
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        protected TextView name_txt;
        private TextView type_txt;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final ContactBeans rowItem = listItemsConnected.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows reuse the TextViews stored in the view's tag, so findViewById runs only
        // when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.categorylist_layout, null);
            holder.name_txt = (TextView) view.findViewById(R.id.name_txt);
            holder.type_txt = (TextView) view.findViewById(R.id.type_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name_txt.setText(rowItem.getName());
        holder.type_txt.setText(rowItem.getMobileNumber());

        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((ContactBeans) (resultValue)).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString();
                // The rows are built here, on the filter's thread, and only shown in
                // publishResults on the UI thread.
                ArrayList<ContactBeans> found;

                if (filterString.isEmpty()) {
                    found = listItems;
                } else {
                    ArrayList<ContactBeans> filteredList = new ArrayList<>();
                    for (ContactBeans contact : listItems) {
                        // Case-insensitive substring test on the name only: "ra" keeps both "Ravi"
                        // and "Karan", and the mobile number is never searched.
                        if (contact.getName().toLowerCase().contains(filterString.toLowerCase())) {
                            filteredList.add(contact);
                        }
                    }
                    found = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // An empty result sends notifyDataSetInvalidated instead of a change notice;
                // either way getCount now reports the size of the new list.
                listItemsConnected = (ArrayList<ContactBeans>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }
}
