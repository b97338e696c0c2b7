/*
 * Shows a paged list of transaction rows in a RecyclerView, in one of two modes chosen by the
 * isHome flag passed to addAll. The home mode shows party names and, for rows with an expense,
 * reminder buttons that call, text or send a WhatsApp message to the party. The other mode shows
 * dated entries with edit and delete actions. addAll stores the mode and date range before it
 * inserts rows, so every bind sees them, and add, remove, addLoadingFooter and removeLoadingFooter
 * change rows and then send the matching RecyclerView notice. Database helpers made in the
 * constructor are used while binding and when a reminder button is clicked.
 */
package com.symedex.khata.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.MainActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.utility.EditTransactionDialog;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Two view types share one list: a loading footer is a blank TransactionBeans kept as the last
 * row, and only the isLoadingAdded flag tells it apart from a real row.
 */
public class PaginationHomeClientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Backing list for every position; the adapter changes it in place, so a list passed to
     * setRows is shared with the caller.
     */
    private List<TransactionBeans> rows;
    private Activity context;
    /**
     * True only while a footer row sits at the end; getItemViewType reads it to report LOADING for
     * the last position.
     */
    private boolean isLoadingAdded = false;
    String search = "";
    TransactionDB transactionDB;
    PartiesDB partiesDB;
    CompanyDB companyDB;
    /**
     * fDate and tDate are set by addAll and are passed on to the customer detail dialog opened
     * from a home row.
     */
    private String fDate;
    private String tDate;
    /**
     * Selects home or non-home layout and behaviour; RowVH reads it when a holder is created, and
     * onBindViewHolder reads it on every bind.
     */
    private boolean isHome;

    /**
     * The three database helpers are built once here and reused for every bind and click.
     */
    public PaginationHomeClientListAdapter(Activity context) {
        this.context = context;
        rows = new ArrayList<>();
        transactionDB = new TransactionDB(context);
        partiesDB = new PartiesDB(context);
        companyDB = new CompanyDB(context);
    }

    public List<TransactionBeans> getRows() {
        return rows;
    }

    public void setRows(List<TransactionBeans> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // The progress view is inflated as GONE, so the footer row takes no visible space.
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                view.setVisibility(View.GONE);
                viewHolder = new LoadingVH(view);
                break;
        }

        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.dailytransaction_layout, parent, false);
        viewHolder = new RowVH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is read before the type is checked, so a footer position also fetches its blank
        // bean, which the LOADING case then ignores.
        TransactionBeans result = rows.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final RowVH rowVH = (RowVH) holder;
                String cash_type = result.getCashType();

                // Home rows show the name and hide the description; other rows put the date, and
                // the time when there is one, above the description.
                if (isHome) {
                    rowVH.txtDescription.setText(result.getDescription());
                    rowVH.txtDescription.setVisibility(View.GONE);
                    rowVH.txtName.setText(result.getName());
                } else {
                    String stringDT = result.getTime();
                    // A null time makes equalsIgnoreCase throw, and the catch turns it into an
                    // empty string, so the date is then shown alone.
                    try {
                        if (stringDT.equalsIgnoreCase("") || stringDT.equalsIgnoreCase("")) {
                            stringDT = "";
                        }
                    } catch (Exception e) {
                        stringDT = "";
                    }

                    if (stringDT.equalsIgnoreCase("")) {

                        rowVH.txtDescription.setText(result.getDate());
                    } else {
                        // A date D with time T is shown as D(T).
                        rowVH.txtDescription.setText(result.getDate() + "(" + result.getTime() + ")");
                    }
                    rowVH.txtName.setText(result.getDescription());
                    // A null cash type lands in the catch and leaves the edit button as the
                    // recycled holder had it.
                    try {
                        // opening-balance entries cannot be edited
                        if (cash_type.equalsIgnoreCase("op")) {
                            rowVH.edit_btn.setClickable(false);
                            rowVH.edit_btn.setVisibility(View.GONE);
                        } else {
                            rowVH.edit_btn.setClickable(true);
                            rowVH.edit_btn.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }

                Double.parseDouble(result.getIncome());
                // The expense is parsed as a Double and decides below whether reminder buttons
                // apply; text that is not a number throws NumberFormatException out of the bind.
                Double expense = Double.parseDouble(result.getExpense());
                // All five reminder views are hidden first, because a recycled holder may still
                // show them from an earlier row.
                rowVH.reminder_btn.setVisibility(View.GONE);
                rowVH.call_btn.setVisibility(View.GONE);
                rowVH.sms_btn.setVisibility(View.GONE);
                rowVH.whatsapp_btn.setVisibility(View.GONE);
                rowVH.error_btn.setVisibility(View.GONE);

                // Reminders apply only to home rows whose expense is above zero, and they read the
                // party's contact from PartiesDB.
                if (isHome && expense > 0) {
                    PartiesBeans partiesBeans = partiesDB.getPartiesRecordSingle(result.getCid());
                    String phone = partiesBeans.getContact();
                    // A contact longer than ten characters shows call, SMS, WhatsApp and reminder
                    // buttons; a ten-character or shorter one shows error_btn instead.
                    if (phone.length() > 10) {
                        rowVH.reminder_btn.setVisibility(View.VISIBLE);
                        rowVH.call_btn.setVisibility(View.VISIBLE);
                        rowVH.sms_btn.setVisibility(View.VISIBLE);
                        rowVH.whatsapp_btn.setVisibility(View.VISIBLE);



                        // The phone number is kept in the tag so the listener dials the number of
                        // the row now bound, not of a row the holder showed before.
                        rowVH.call_btn.setTag(phone);
                        rowVH.call_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (MainActivity.getInstance() != null)
                                    MainActivity.getInstance().onCallBtnClick(view.getTag().toString());
                            }
                        });
                        // Storing the bean in the tag lets the click look up the party again at
                        // click time through its cid.
                        rowVH.sms_btn.setTag(result);

                        rowVH.sms_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TransactionBeans transactionBeans = (TransactionBeans) view.getTag();
                                String pid = transactionBeans.getCid();
                                PartiesBeans partiesBeans = partiesDB.getPartiesRecordSingle(pid);

                                if (partiesBeans != null) {
                                    companyDB.getCompanyRecordSingle(partiesBeans.getCompanyId());
                                    String contact = partiesBeans.getContact();
                                    String partyName = partiesBeans.getName();
                                    String income = transactionBeans.getExpense();

                                    // The SMS goes to the contact with its first character dropped
                                    // by getNumber, and its body is sms_1, the upper-cased party
                                    // name, sms_2 and the row's expense value, joined by spaces.
                                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + getNumber(contact)));
                                    smsIntent.putExtra("sms_body", "" + context.getResources().getString(R.string.sms_1) + " " + partyName.toUpperCase() + " " + context.getResources().getString(R.string.sms_2) + " " + income);
                                    context.startActivity(smsIntent);
                                }
                            }
                        });

                        rowVH.whatsapp_btn.setTag(result);

                        rowVH.whatsapp_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TransactionBeans transactionBeans = (TransactionBeans) view.getTag();
                                String pid = transactionBeans.getCid();
                                PartiesBeans partiesBeans = partiesDB.getPartiesRecordSingle(pid);

                                if (partiesBeans != null) {
                                    companyDB.getCompanyRecordSingle(partiesBeans.getCompanyId());
                                    String contact = partiesBeans.getContact();
                                    String partyName = partiesBeans.getName();
                                    String income = transactionBeans.getExpense();

                                    Intent waIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + getNumber(contact)));
                                    // This limits the SENDTO intent to the WhatsApp package. The
                                    // message text goes as the body, and also as the chooser title.
                                    waIntent.setPackage("com.whatsapp");
                                    String msg = "" + context.getResources().getString(R.string.sms_1) + " " + partyName.toUpperCase() + " " + context.getResources().getString(R.string.sms_2) + " " + income;
                                    waIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                    context.startActivity(Intent.createChooser(waIntent, msg));
                                }
                            }
                        });
                    } else {
                        rowVH.error_btn.setVisibility(View.VISIBLE);
                    }

                }

                // The income value goes to the debit text and the expense value to the credit
                // text, both with comma formatting.
                rowVH.textDebit.setText(Utilities.getNumberCommaFormated(result.getIncome()));
                rowVH.textCredit.setText(Utilities.getNumberCommaFormated(result.getExpense()));

                // Every bind sets the tags and replaces the listeners, so a recycled holder acts
                // on the bean it now shows.
                rowVH.delete_btn.setTag(result);
                rowVH.edit_btn.setTag(result);
                rowVH.delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionBeans result = (TransactionBeans) view.getTag();
                        Utilities.showDialogDeleteCustomerTransactionDetail(result, context);
                    }
                });
                rowVH.edit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionBeans result = (TransactionBeans) view.getTag();
                        new EditTransactionDialog(context, result, "home").LoadDialog();

                    }
                });
                rowVH.view_btn.setTag(result);
                rowVH.view_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionBeans result = (TransactionBeans) view.getTag();
                        Utilities.showDialogCustomerTransactionVoucherDetail(result, context);
                    }
                });

                // In home mode the view button's listener set just above is replaced, so it opens
                // the customer detail dialog with the stored date range instead of the voucher
                // dialog.
                if (isHome) {
                    rowVH.view_btn.setTag(result);
                    rowVH.view_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TransactionBeans result = (TransactionBeans) view.getTag();
                            Utilities.showDialogCustomerTransactionDetail(result, fDate, tDate, context);
                        }
                    });
                    rowVH.deactivateCustomer_btn.setTag(result);
                    rowVH.deactivateCustomer_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TransactionBeans result = (TransactionBeans) view.getTag();
                            // Deactivation is keyed by the row's cid, with the confirmDelete text
                            // as the dialog message.
                            Utilities.showDialogDeactivateCustomerFromMainScreen(result.getCid(), context, context.getResources().getString(R.string.confirmDelete), "");
                        }
                    });
                }

                break;

            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list set through setRows counts as no rows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the footer flag is set; every
        // other position binds as ITEM.
        return (position == rows.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Holds the views of one transaction row; buttons are LinearLayouts looked up by id, and
     * whatsapp_btn is the share_btn view.
     */
    public class RowVH extends RecyclerView.ViewHolder {
        private TextView txtDescription, txtName;
        private TextView textDebit, textCredit;
        private LinearLayout delete_btn, edit_btn, error_btn;
        private LinearLayout view_btn, deactivateCustomer_btn;
        private LinearLayout reminder_btn, call_btn, sms_btn, whatsapp_btn;

        public RowVH(View itemView) {
            super(itemView);
            txtDescription = (TextView) itemView.findViewById(R.id.description_txt);
            txtName = (TextView) itemView.findViewById(R.id.name_txt);
            textDebit = (TextView) itemView.findViewById(R.id.debit_txt);
            textCredit = (TextView) itemView.findViewById(R.id.credit_txt);
            view_btn = (LinearLayout) itemView.findViewById(R.id.view_btn);
            delete_btn = (LinearLayout) itemView.findViewById(R.id.delete_btn);
            deactivateCustomer_btn = (LinearLayout) itemView.findViewById(R.id.deactivateCustomer_btn);
            edit_btn = (LinearLayout) itemView.findViewById(R.id.edit_btn);
            reminder_btn = (LinearLayout) itemView.findViewById(R.id.reminder_btn);
            error_btn = (LinearLayout) itemView.findViewById(R.id.error_msg);
            call_btn = (LinearLayout) itemView.findViewById(R.id.call_btn);
            sms_btn = (LinearLayout) itemView.findViewById(R.id.sms_btn);
            whatsapp_btn = (LinearLayout) itemView.findViewById(R.id.share_btn);

            // This visibility is chosen from isHome when the holder is inflated; binding only
            // changes edit_btn, and only in non-home mode, so delete and deactivate keep this
            // setting across rebinds.
            deactivateCustomer_btn.setVisibility(View.GONE);
            if (isHome) {
                delete_btn.setVisibility(View.GONE);
                edit_btn.setVisibility(View.GONE);
                deactivateCustomer_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    // Drops the first character of the contact number.
    public String getNumber(String num) {
        // For example "abcd" becomes "bcd", and an empty or one-character string becomes "".
        String number;
        char[] name = num.toCharArray();
        number = "";
        for (int i = 0; i < name.length; i++) {
            if (i > 0)
                number = number + name[i];
        }
        return number;
    }

    /*
     * Helpers - CRUD
     * */
    public void add(TransactionBeans result) {
        // The row is appended at the end, so add after addLoadingFooter places a row after the
        // footer.
        rows.add(result);
        notifyItemInserted(rows.size() - 1);
    }

    /**
     * The list is cleared with one removal notice. Each row is then added through add, which sends
     * one insert notification per row. fDate, tDate and isHome are stored before the rows are
     * added, so binds triggered by those inserts use the new values.
     */
    public void addAll(List<TransactionBeans> newRows, String search, String fDate, String tDate, boolean isHome) {

        // The old size is kept before clearing, so the removal notice covers every row that was on
        // screen.
        int shown = rows.size();
        rows.clear();
        notifyItemRangeRemoved(0, shown);
        this.fDate = fDate;
        this.tDate = tDate;
        this.isHome = isHome;

        // Every incoming bean gets an empty ads value before it is added.
        for (TransactionBeans transactionBeans : newRows) {
            transactionBeans.setAds("");
        }

        for (TransactionBeans result : newRows) {
            add(result);
        }


        // The search text is stored only after all rows are added.
        this.search = search;
    }

    public void remove(TransactionBeans result) {
        // Lookup uses equals, and a bean that is not in the list is ignored without any notice.
        int position = rows.indexOf(result);
        if (position > -1) {
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first, so a footer is removed like any other row; rows go one by one
        // from index 0, with one removal notice each.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Setting the flag before adding makes the new blank row report LOADING from the moment it is
     * inserted.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new TransactionBeans());
    }

    /**
     * Expects at least one row; the flag is cleared and the last row is removed whatever it holds,
     * so calling it without a footer drops a real row.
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

    /**
     * Gives the list's own bean, so changes to it show up on the next bind.
     */
    public TransactionBeans getItem(int position) {
        return rows.get(position);
    }
}
