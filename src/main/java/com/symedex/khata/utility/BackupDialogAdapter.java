/*
 * Binds backup entries to rows that each show a file name and a button opening a popup menu with
 * delete, restore and share. Restore passes the entry's full path to Utilities.importDB. Delete
 * and share are forwarded to the static BackupDialog instance, so they only work after a
 * BackupDialog has run LoadDialog.
 */
package com.symedex.khata.utility;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.CompanyRegistrationActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.BackupBeans;

import java.io.File;
import java.util.List;

public class BackupDialogAdapter extends RecyclerView.Adapter<BackupDialogAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, textType;
        private LinearLayout view_btn;

        public ViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.backup_txt);
            view_btn = (LinearLayout) view.findViewById(R.id.view_btn);

        }
    }

    private List<BackupBeans> items;
    CompanyRegistrationActivity registrationActivity;

    private Activity activity;

    public BackupDialogAdapter(Activity activity, List<BackupBeans> items, CompanyRegistrationActivity registrationActivity) {
        this.activity = activity;
        this.items = items;
        this.registrationActivity=registrationActivity;

    }

    @Override
    public BackupDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackupDialogAdapter.ViewHolder(activity.getLayoutInflater().inflate(
                R.layout.backuprestorelist, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final BackupBeans item = items.get(position);
        viewHolder.txtName.setText(item.getType());
        // The full path is also kept on the button's tag, but the menu handler reads the path from
        // items instead.
        viewHolder.view_btn.setTag(item.getName());
        viewHolder.view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(activity, viewHolder.view_btn);
                popupMenu.inflate(R.menu.settings);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The position is read when the menu item is clicked, not taken from the
                        // bound position. That way a row that has shifted, for example after
                        // another entry was deleted, still maps to its current item.
                        BackupBeans backup = items.get(viewHolder.getAdapterPosition());
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                File file=new File(backup.getName());
                                // All three actions first check for a BackupDialog instance.
                                // Before one has loaded, each action returns immediately, and this
                                // applies even to restore, which does not use that instance.
                                if(BackupDialog.getInstance()==null)
                                    return false;
                                BackupDialog.getInstance().DeleteFile(file);
                                return false;
                            case R.id.menu_restore:
                                if(BackupDialog.getInstance()==null)
                                    return false;
                                // Each branch returns false, so the popup never reports the click
                                // as consumed.
                                Utilities.importDB(activity, backup.getName());
                                return false;
                            case R.id.menu_share:
                                if(BackupDialog.getInstance()==null)
                                    return false;
                                BackupDialog.getInstance().ShareImageToWhatsapp(backup.getName());
                                return false;


                        }
                        return false;
                    }
                });
                popupMenu.show();


            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
