/*
 * Binds a list of transaction beans to rows of a RecyclerView, in one of two modes chosen by the
 * isHome flag given at construction. The constructor marks every fourth bean for a banner ad. Each
 * bind then sets text, button visibility and click listeners from the bean at that position. In
 * home mode, a row whose expense is above zero looks up the party's contact through PartiesDB. If
 * that contact is long enough, the row offers call, SMS and WhatsApp actions, and their message
 * also names the company from CompanyDB. Clicks pass the bean, stored as the button's tag, to
 * dialogs in Utilities and EditTransactionDialog or to the running MainActivity.
 */
package com.symedex.khata.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.symedex.khata.MainActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.utility.EditTransactionDialog;
import com.symedex.khata.utility.Utilities;

import java.util.List;

public class DailyTransactionViewAdapter extends RecyclerView.Adapter<DailyTransactionViewAdapter.ViewHolder> {

    private Activity activity;
    private List<TransactionBeans> items;
    /**
     * Date range passed unchanged to the customer detail dialog that the view button opens in home
     * mode.
     */
    private String fDate, tDate;
    CompanyDB companyDB;
    PartiesDB partiesDB;
    TransactionDB transactionDB;

    /**
     * Fixed for the adapter's life; it decides both the visibility set once per holder in
     * ViewHolder and the per-bind behaviour in onBindViewHolder.
     */
    private boolean isHome;

    public DailyTransactionViewAdapter(Activity activity, List<TransactionBeans> items, boolean isHome, String fDate, String tDate) {
        this.activity = activity;

        // Every fourth item shows a banner ad
        int ind = 0;
        // The counter is raised before the test, so zero-based positions 3, 7, 11 and so on get
        // "ads"; with 9 items only positions 3 and 7 show a banner. The flag is written into the
        // caller's beans, and every other bean has it set to an empty string.
        for (TransactionBeans transactionBeans : items) {
            ind++;
            if (ind % 4 == 0) transactionBeans.setAds("ads");
            else transactionBeans.setAds("");
        }


        this.items = items;
        this.isHome = isHome;
        this.fDate = fDate;
        this.tDate = tDate;
        // Each adapter opens its own helpers on the activity; the SMS and WhatsApp listeners use
        // partiesDB and companyDB at click time, not at bind time.
        transactionDB = new TransactionDB(activity);
        partiesDB = new PartiesDB(activity);
        companyDB = new CompanyDB(activity);
    }

    // Inflate the layout when view holder created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to it.
        View view = activity.getLayoutInflater().inflate(R.layout.dailytransaction_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }



    // Set the data to the views.
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final TransactionBeans datesData = items.get(position);
        String cashType = datesData.getCashType();



        // The two text views swap roles by mode: home shows the name and hides the description,
        // otherwise the description view shows the date and the name view shows the description.
        if (isHome) {
            holder.txtDescription.setText(datesData.getDescription());
            holder.txtDescription.setVisibility(View.GONE);
            holder.txtName.setText(datesData.getName());
        } else {
            holder.txtDescription.setText(datesData.getDate());
            holder.txtName.setText(datesData.getDescription());
            // The edit button's state is reset on every bind because holders are recycled, and a
            // cashType of "op" hides it. If cashType is null the exception is swallowed and the
            // button keeps whatever state the reused holder had.
            try {
                if (cashType.equalsIgnoreCase("op")) {
                    holder.edit_btn.setClickable(false);
                    holder.edit_btn.setVisibility(View.GONE);

                } else {
                    holder.edit_btn.setClickable(true);
                    holder.edit_btn.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
            }

        }

        // Income and expense must be numeric strings; parseDouble throws on null or non-numeric
        // text and nothing here catches it. Only exp is used below.
        double inc = Double.parseDouble(datesData.getIncome());
        double exp = Double.parseDouble(datesData.getExpense());

        // Hide all contact actions first so a recycled holder does not keep buttons shown for an
        // earlier row; the branch below turns them back on only where they apply.
        holder.reminder_btn.setVisibility(View.GONE);
        holder.call_btn.setVisibility(View.GONE);
        holder.sms_btn.setVisibility(View.GONE);
        holder.whatsapp_btn.setVisibility(View.GONE);
        holder.error_btn.setVisibility(View.GONE);

        if (isHome) {

            // Only rows with a positive expense get contact actions, at the cost of one party
            // lookup per bind.
            if (exp > 0) {

                PartiesBeans parties = partiesDB.getPartiesRecordSingle(datesData.getCid());
                String phoneno = parties.getContact();

                // A contact of 11 or more characters shows the reminder, call, SMS and WhatsApp
                // buttons; anything shorter shows the error view instead. Listeners from an
                // earlier bind may stay attached to buttons that are now GONE.
                if (phoneno.length() > 10) {

                    holder.reminder_btn.setVisibility(View.VISIBLE);
                    holder.call_btn.setVisibility(View.VISIBLE);

                    holder.sms_btn.setVisibility(View.VISIBLE);
                    holder.whatsapp_btn.setVisibility(View.VISIBLE);

                    // The call listener reads the number back from the tag and does nothing when
                    // MainActivity.getInstance() returns null.
                    holder.call_btn.setTag(phoneno);
                    holder.call_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.getInstance() != null)
                                MainActivity.getInstance().onCallBtnClick(view.getTag().toString());
                        }
                    });

                    holder.sms_btn.setTag(datesData);
                    holder.sms_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bean comes from the tag set in this bind, so the lookup uses the
                            // party of the row shown now.
                            TransactionBeans data = (TransactionBeans) view.getTag();


                            PartiesBeans myparties = partiesDB.getPartiesRecordSingle(data.getCid());
                            PartiesBeans company = companyDB.getCompanyRecordSingle(myparties.getCompanyId());

                            if (myparties != null) {
                                String phn = myparties.getContact();

                                String custname = myparties.getName();

                                String exp = data.getExpense();
                                // getNumber drops the contact's first character before it goes
                                // into the smsto URI.
                                String phone = getNumber(phn);
                                // The message joins, in order, sms_1, the upper-cased customer
                                // name, sms_2, the raw expense text, sms_3, the upper-cased
                                // company name, a newline, then sms_4.
                                String msg = activity.getResources().getString(R.string.sms_1) +
                                        custname.toUpperCase() + activity.getResources().getString(R.string.sms_2) +
                                        exp + activity.getResources().getString(R.string.sms_3) + company.getName().toUpperCase() + "\n" +
                                        activity.getResources().getString(R.string.sms_4);
                                // ACTION_SENDTO with an smsto URI addresses a messaging app, and
                                // the sms_body extra prefills the text.
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                                sendIntent.putExtra("sms_body", msg);
                                activity.startActivity(sendIntent);

                            }
                        }
                    });
                    holder.whatsapp_btn.setTag(datesData);
                    holder.whatsapp_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TransactionBeans data = (TransactionBeans) view.getTag();

                            // Same lookup and message as the SMS listener; only the intent built
                            // below differs.
                            PartiesBeans myparties = partiesDB.getPartiesRecordSingle(data.getCid());
                            PartiesBeans company = companyDB.getCompanyRecordSingle(myparties.getCompanyId());
                            if (myparties != null) {
                                String phn = myparties.getContact();

                                String custname = myparties.getName();

                                String exp = data.getExpense();
                                String phone = getNumber(phn);

                                String msg = activity.getResources().getString(R.string.sms_1) +
                                        custname.toUpperCase() + activity.getResources().getString(R.string.sms_2) +
                                        exp + activity.getResources().getString(R.string.sms_3) + company.getName().toUpperCase() + "\n" +
                                        activity.getResources().getString(R.string.sms_4);
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                                // This restricts the intent to WhatsApp. The message goes as the
                                // body, and also as the chooser title.
                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                activity.startActivity(Intent.createChooser(sendIntent, msg));
                            }


                        }
                    });

                } else {
                    holder.error_btn.setVisibility(View.VISIBLE);
                }


            }
        }


        // Income fills the debit text and expense the credit text, each comma formatted.
        holder.textDebit.setText(Utilities.getNumberCommaFormated(datesData.getIncome()));
        holder.textCredit.setText(Utilities.getNumberCommaFormated(datesData.getExpense()));
        // Delete and edit read their bean from these tags when clicked.
        holder.delete_btn.setTag(datesData);
        holder.edit_btn.setTag(datesData);


        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionBeans data = (TransactionBeans) view.getTag();
                Utilities.showDialogDeleteCustomerTransactionDetail(data, activity);

            }
        });

        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionBeans data = (TransactionBeans) view.getTag();
                // The "home" argument goes to the edit dialog whatever mode the adapter is in.
                EditTransactionDialog editTransactionDialog = new EditTransactionDialog(activity, data, "home");
                editTransactionDialog.LoadDialog();
            }
        });


        // Outside home mode this listener stays and opens the voucher detail.
        holder.view_btn.setTag(datesData);
        holder.view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionBeans data = (TransactionBeans) view.getTag();
                Utilities.showDialogCustomerTransactionVoucherDetail(data,activity);
            }
        });


        // In home mode the view button's listener is replaced, so it opens the customer detail for
        // fDate to tDate instead of the voucher. The deactivate button, shown only in this mode,
        // asks to deactivate the row's customer id.
        if (isHome) {
            holder.view_btn.setTag(datesData);
            holder.view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionBeans data = (TransactionBeans) view.getTag();
                    Utilities.showDialogCustomerTransactionDetail(data, fDate, tDate, activity);
                }
            });

            holder.deactivateCustomer_btn.setTag(datesData);
            holder.deactivateCustomer_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionBeans data = (TransactionBeans) view.getTag();
                    Utilities.showDialogDeactivateCustomerFromMainScreen(data.getCid(), activity, activity.getResources().getString(R.string.confirmDelete), "");
                }
            });
        }

        // The else branch matters for recycling: without it a holder once used for an ad row would
        // keep showing the banner. If the ads flag is null the exception is caught and visibility
        // stays as it was.
        try {
            if (datesData.getAds().equalsIgnoreCase("ads")) {
                holder.adView.setVisibility(View.VISIBLE);
                holder.adView_lay.setVisibility(View.VISIBLE);
                Utilities.LoadBanner(holder.adView);
            } else {
                holder.adView.setVisibility(View.GONE);
                holder.adView_lay.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }


    }

    /**
     * Returns s without its first character, the same as s.substring(1) for a non-empty string. An
     * empty or one-character string returns empty, and a null s throws. For a 12-character contact
     * the result has 11 characters.
     */
    public String getNumber(String s) {
        // Declaring a character array. Converting the String s to
        // character array using toCharArray() method.
        char[] ch = s.toCharArray();
        String num = "";

        // Copy every character except the first one
        for (
                int i = 0;
                i < ch.length; i++) {

            if (i > 0) num += ch[i];

        }
        return num;
    }

    // Return the size of the item list
    @Override
    public int getItemCount() {
        // Counts every bean, ad-marked ones included, since the banner is shown inside the same
        // row rather than as an extra item.
        return items.size();
    }

    // View holder class which
    // will store the texts and buttons
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDescription, txtName;
        private TextView textDebit;
        private TextView textCredit;
        private LinearLayout view_btn, delete_btn, edit_btn, deactivateCustomer_btn, reminder_btn;
        private LinearLayout call_btn, sms_btn, whatsapp_btn, error_btn;
        private AdView adView;
        private LinearLayout adView_lay;

        /**
         * This inner class reads the adapter's isHome, so the mode-dependent visibility set here
         * is done once per holder; that holds because isHome never changes for an adapter.
         */
        public ViewHolder(View itemView) {

            super(itemView);

            // assigning
            txtDescription = itemView.findViewById(R.id.description_txt);
            txtName = itemView.findViewById(R.id.name_txt);
            textDebit = itemView.findViewById(R.id.debit_txt);
            textCredit = itemView.findViewById(R.id.credit_txt);

            view_btn = itemView.findViewById(R.id.view_btn);
            delete_btn = itemView.findViewById(R.id.delete_btn);
            deactivateCustomer_btn = itemView.findViewById(R.id.deactivateCustomer_btn);
            edit_btn = itemView.findViewById(R.id.edit_btn);
            reminder_btn = itemView.findViewById(R.id.reminder_btn);

            error_btn = itemView.findViewById(R.id.error_msg);
            call_btn = itemView.findViewById(R.id.call_btn);
            sms_btn = itemView.findViewById(R.id.sms_btn);
            // The WhatsApp field is bound to the share_btn id.
            whatsapp_btn = itemView.findViewById(R.id.share_btn);

            adView_lay = itemView.findViewById(R.id.adView_lay);
            adView = itemView.findViewById(R.id.adView);

            // Ads start hidden; onBindViewHolder shows them per row.
            adView_lay.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);

            deactivateCustomer_btn.setVisibility(View.GONE);
            // Home rows hide delete and edit for good and show deactivate, since onBindViewHolder
            // changes the edit button only outside home mode and never touches delete's
            // visibility.
            if (isHome) {

                delete_btn.setVisibility(View.GONE);
                edit_btn.setVisibility(View.GONE);
                deactivateCustomer_btn.setVisibility(View.VISIBLE);
            }


        }

    }
}
