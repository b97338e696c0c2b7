package com.symedex.khata.ui.parties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.ui.home.CompanyActivity;

import java.util.ArrayList;

/**
 * One row per company, with edit and delete. Edit loads the company into CompanyActivity's form
 * through ShowRecordOfCategory; delete goes to LoadMainNew. Both reach the screen through
 * CompanyActivity.getCompanyFragment().
 */
public class PartiesViewAdapter extends RecyclerView.Adapter<PartiesViewAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<PartiesBeans> items;

    /**
     * isParties is false for the company list, the only list built with this adapter.
     */
    public PartiesViewAdapter(Activity activity, ArrayList<PartiesBeans> items, boolean isParties) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.partieslist_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartiesBeans bean = items.get(position);
        holder.name_txt.setText(bean.getName());

        // The listeners read the row from the tag, so a recycled holder acts on its current row.
        holder.edit_btn.setTag(bean);
        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartiesBeans bean = (PartiesBeans) view.getTag();
                CompanyActivity.getCompanyFragment().ShowRecordOfCategory(bean.getId());
            }
        });
        holder.delete_btn.setTag(bean);
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartiesBeans bean = (PartiesBeans) view.getTag();
                CompanyActivity.getCompanyFragment().LoadMainNew(bean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_txt;
        private LinearLayout edit_btn, delete_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            name_txt = itemView.findViewById(R.id.name_txt);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            delete_btn = itemView.findViewById(R.id.delete_btn);
        }
    }
}
