/*
 * Feeds a RecyclerView with document rows, each showing title, date-time and size, with a settings
 * popup to open, share or delete the file and a banner ad on every fourth row. Callers load data
 * through addAll, which replaces all rows. They bracket loads with addLoadingFooter and
 * removeLoadingFooter, which push and pop a blank bean at the end of rows, while a flag makes
 * getItemViewType report that last slot as the loading type. Opening a document starts the viewer
 * and finishes the host activity. Deleting asks for confirmation in a full-screen dialog and hands
 * the file to the documents activity's live instance.
 */
package com.symedex.khata.ui.documents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.symedex.khata.OpenPdfActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.ImageBeans;
import com.symedex.khata.utility.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for the documents list. A loading footer, while present, is a blank ImageBeans
 * kept as the last entry of rows, so the list size includes it.
 */
public class PaginationDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Views of the most recent delete confirmation dialog; showDialogClose replaces them on each
     * call, and its click listeners reach the dialog through this field.
     */
    public TextView confirm_txt=null;
    public Dialog dialog = null;
    public Button no_btn=null,yes_btn=null;
    private List<ImageBeans> rows;
    private Activity context;
    /**
     * True while the trailing blank bean in rows is the loading footer; getItemViewType relies on
     * it so that a real last row is not taken for the footer.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Set by addAll to the query passed with that page of rows.
     */
    String search="";


    public PaginationDocumentsListAdapter(Activity context) {
        this.context = context;
        rows = new ArrayList<>();
    }

    public List<ImageBeans> getRows() {
        return rows;
    }

    public void setRows(List<ImageBeans> rows) {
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
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                progressView.setVisibility(View.VISIBLE);
                // The progress view is shown only while rows is empty and is hidden whenever rows
                // holds any entry.
                if(rows.size()>0){
                    progressView.setVisibility(View.GONE);
                }
                viewHolder = new LoadingVH(progressView);

                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View itemView = inflater.inflate(R.layout.pdf_list, parent, false);
        viewHolder = new RowVH(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the view type is checked, so position must index rows
        // even for the footer row.
        ImageBeans result = rows.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final RowVH rowVH = (RowVH) holder;

                rowVH.title_txt.setText(result.getTitle());
                rowVH.dateTime_txt.setText(result.getDateTime());

                rowVH.size_txt.setText(result.getSize());
                // Only the second setTag takes effect, so the tag holds the row position; the menu
                // handler parses it back with Integer.parseInt and looks the bean up in rows when
                // the item is clicked.
                rowVH.settings_btn.setTag(result.getTitle());
                rowVH.settings_btn.setTag(position);

                rowVH.settings_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, rowVH.settings_btn);
                        popup.inflate(R.menu.settings_doc);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                ImageBeans result = rows.get(Integer.parseInt(v.getTag().toString()));
                                switch (menuItem.getItemId()) {
                                    case R.id.open_menu:
                                        // The static file name is set before the viewer starts;
                                        // LoadOpenPdf also passes path and name as extras and then
                                        // finishes this activity.
                                        Utilities.imageFileName = result.getPath();
                                        LoadOpenPdf(result.getPath(), result.getTitle());
                                        break;
                                    case R.id.open_share:
                                        Utilities.ShareImageToWhatsapp(context, result.getTitle());
                                        break;
                                    case R.id.open_delete:
                                        showDialogClose(result.getPath());
                                        break;
                                }
                                // Returning false reports the menu item click as not consumed.
                                return false;
                            }
                        });
                        popup.show();
                    }
                });
                // Both ad views are hidden first because row holders are recycled: a holder last
                // bound to an ad row would otherwise keep its banner when reused for a plain row.
                rowVH.adView.setVisibility(View.GONE);
                rowVH.adView_lay.setVisibility(View.GONE);
                String ads=result.getAds();
                if(ads!=null){

                    try
                    {
                        // Only beans that addAll tagged "ads", compared ignoring case, show and
                        // load a banner; any exception from loading is swallowed so the row still
                        // binds.
                        if(ads.equalsIgnoreCase("ads")){
                            rowVH.adView.setVisibility(View.VISIBLE);
                            rowVH.adView_lay.setVisibility(View.VISIBLE);
                            Utilities.LoadBanner(rowVH.adView);
                        }
                    }catch(Exception e){
                    }
                }
                break;
            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Checks for null because setRows accepts any list reference, including null.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position can be the footer, and only while isLoadingAdded is set; with 5
        // rows and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == rows.size() - 1 && isLoadingAdded) ? LOADING : ITEM;

    }

    /*
   Helpers
    */
    public void add(ImageBeans item) {
        // Appends after whatever entry is currently last, footer included, and notifies just that
        // new slot.
        rows.add(item);
        notifyItemInserted(rows.size() - 1);
    }

    public void addAll(List<ImageBeans> newRows, String search) {
        // Old entries are dropped first, with a change notification, then the new ones are added
        // one by one, each with its own insert notification.
        rows.clear();
        notifyDataSetChanged();
        int i = 0;
        // every fourth item carries a banner ad
        for(ImageBeans imageBeans:newRows){
            i++;
            // Counting starts at 1, so with 9 new beans the 4th and 8th get "ads" and the others
            // get an empty string; the beans passed in are changed in place.
            if(i%4==0){
                imageBeans.setAds("ads");
            }else{
                imageBeans.setAds("");
            }
        }

        for (ImageBeans result : newRows) {
            add(result);
        }
        this.search = search;
    }

    public void remove(ImageBeans item) {
        // indexOf matches by equals and returns the first match; a bean not in rows is ignored.
        int position = rows.indexOf(item);
        if (position > -1) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Each pass removes index 0 with its own removal notification until rows is empty, footer
        // included.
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
        add(new ImageBeans());
    }

    public void removeLoadingFooter() {
        // Drops whatever is last in rows, taking it to be the footer; rows must not be empty,
        // since getItem on an empty list throws IndexOutOfBoundsException.
        isLoadingAdded = false;

        int position = rows.size() - 1;
        ImageBeans result = getItem(position);

        // The removal is skipped only when the last slot holds null.
        if (result != null) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ImageBeans getItem(int position) {
        return rows.get(position);
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }

    }


    public class RowVH extends RecyclerView.ViewHolder {
        private TextView title_txt;
        private TextView dateTime_txt;
        private TextView size_txt;
        private ImageView settings_btn;

        private LinearLayout adView_lay;
        private AdView adView;



        public RowVH(View itemView) {
            super(itemView);

            title_txt = (TextView) itemView.findViewById(R.id.title_txt);
            dateTime_txt = (TextView) itemView.findViewById(R.id.dateTime_txt);

            size_txt = (TextView) itemView.findViewById(R.id.size_txt);
            settings_btn = (ImageView) itemView.findViewById(R.id.settings_btn);

            adView_lay = (LinearLayout) itemView.findViewById(R.id.adView_lay);
            adView = (AdView) itemView.findViewById(R.id.adView);

        }
    }


    public void showDialogClose(final String path) {

        // Uses a full-screen theme with a transparent window background, so only the closedialog
        // layout's content is drawn over the screen.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.closedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent
        );
        confirm_txt = (TextView)dialog.findViewById(R.id.confirm_txt);
        confirm_txt.setText(context.getResources().getString(R.string.confirmDelete));
        no_btn = (Button)dialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = new File(path);
                // Deletion goes through the live documents activity; if there is none, the file is
                // left alone and the dialog just closes.
                if(DocumentsActivity.getInstance()!=null){
                    DocumentsActivity.getInstance().DeleteFile(file);
                }
                dialog.dismiss();

            }
        });

        dialog.show();

    }
    /**
     * Passes the file path and display name to the viewer, then finishes the host activity so it
     * is removed from the back stack.
     */
    public  void LoadOpenPdf(String path, String name) {

        Intent intent = new Intent(context, OpenPdfActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        context.startActivity(intent);
        context.finish();
    }
}
