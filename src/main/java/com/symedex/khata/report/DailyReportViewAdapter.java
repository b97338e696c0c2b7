package com.symedex.khata.report;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.R;
import com.symedex.khata.beans.TransactionBeans;

import java.util.ArrayList;

/**
 * Shows the rows that ReportActivity builds: the first row holds the column labels, then one row
 * per record, and the last row holds the totals. Each row has four columns, read from date,
 * description, dr and cr, and sized by the four weights.
 */
public class DailyReportViewAdapter extends RecyclerView.Adapter<DailyReportViewAdapter.ViewHolder> {

    private float[] weights;
    private Activity activity;
    private ArrayList<TransactionBeans> items;

    public DailyReportViewAdapter(float[] weights, Activity activity, ArrayList<TransactionBeans> items) {
        this.weights = weights;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.dailyreport_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        for (int i = 0; i < holder.cells.length; i++) {
            ((LinearLayout.LayoutParams) holder.cells[i].getLayoutParams()).weight = weights[i];
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionBeans row = items.get(position);
        holder.sno_txt.setText(row.getDate());
        holder.name_txt.setText(row.getDescription());
        holder.debit_txt.setText(row.getDr());
        holder.credit_txt.setText(row.getCr());

        // The header and total rows are bold; the header also gets the grey background. Holders
        // are recycled, so every row sets both.
        boolean isHeader = position == 0;
        boolean isBold = isHeader || position == items.size() - 1;
        for (TextView cell : holder.cells) {
            cell.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        }
        holder.itemView.setBackgroundColor(isHeader ? ContextCompat.getColor(activity, R.color.colorLiteGraytran) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sno_txt, name_txt, debit_txt, credit_txt;
        TextView[] cells;

        public ViewHolder(View itemView) {
            super(itemView);
            sno_txt = itemView.findViewById(R.id.sno_txt);
            name_txt = itemView.findViewById(R.id.name_txt);
            debit_txt = itemView.findViewById(R.id.debit_txt);
            credit_txt = itemView.findViewById(R.id.credit_txt);
            cells = new TextView[]{sno_txt, name_txt, debit_txt, credit_txt};
        }
    }
}
