/*
 * Lists one company's transactions between a from-date and a to-date. The list supports live
 * search, name or date sorting, a debit or credit filter and scroll paging. Each reload queries
 * TransactionDB with the company id read from settings in init, the current search text and the
 * strings shown in the two date TextViews. The result goes into transactionBeansArrayList1 and is
 * handed to loadFirstPage. Sorting reorders that shared list in place, while the debit and credit
 * filters build a separate list from it. Scrolling calls loadMoreItems, which advances currentPage
 * and calls loadNextPage one second later.
 */
package com.symedex.khata;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.adapter.PaginationDailyTransactionAdapter;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.utility.PaginationScrollListener;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("ALL")
public class DailyTransactionActivity extends Activity {
    /**
     * Set by init to the activity being created and never cleared here, so getInstance keeps
     * returning it after finish until another instance runs init.
     */
    private static DailyTransactionActivity instance;
    private static final int PAGE_START = 1;
    ImageView back_btn, sort_btn;
    SearchView searchView;
    LinearLayout date_lay;
    TextView fromDate_txt, toDate_txt;
    DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    /**
     * Last picked from-date parts, with the month 0-based as DatePicker uses it; they only seed
     * the dialog, while every query reads fromDate_txt instead.
     */
    public int monthFrom, yearFrom, dayOfMonthFrom;
    /**
     * Same role for the to-date: these values seed the dialog, and queries read toDate_txt.
     */
    public int monthTo, yearTo, dayOfMonthTo;
    Calendar calendar = null;
    TransactionDB transactionDB;
    private int currentPage = PAGE_START;
    /**
     * Fixed page ceiling; the footer checks in loadFirstPage and loadNextPage compare currentPage
     * against it, so scroll paging ends at page 5.
     */
    private int TOTAL_PAGES = 5;
    ProgressBar progressBar;
    PaginationDailyTransactionAdapter dailyTransactionAdapter = null;
    LinearLayoutManager linearLayoutManager;
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * Used as a position in the freshly inflated sort menu, so the numbers 0 to 5 set in each case
     * must follow that menu's item order for the right entry to show as checked.
     */
    public int lastSelectedMenuNo = 0;
    RecyclerView recyclerView = null;
    SettingDB settingDB;
    NestedScrollView nestedScrollView;
    String selectedCompanyId = "";
    /**
     * Current query result that sorting, filtering and paging all read; it stays null until the
     * delayed first load runs.
     */
    ArrayList<TransactionBeans> transactionBeansArrayList1 = null;

    public static DailyTransactionActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_transaction);
        init();
    }

    public void init() {
        instance = this;
        calendar = Calendar.getInstance();
        // Both ends start at today, so the first dialog of either picker opens on today's date.
        yearFrom = calendar.get(Calendar.YEAR);
        monthFrom = calendar.get(Calendar.MONTH);
        dayOfMonthFrom = calendar.get(Calendar.DAY_OF_MONTH);

        yearTo = calendar.get(Calendar.YEAR);
        monthTo = calendar.get(Calendar.MONTH);
        dayOfMonthTo = calendar.get(Calendar.DAY_OF_MONTH);

        settingDB = new SettingDB(this);
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            settingBeans.getLanguge();
            selectedCompanyId = settingBeans.getCompanyId();
        }
        transactionDB = new TransactionDB(this);


        //navigation button
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackToMain();
            }
        });

        sort_btn = (ImageView) findViewById(R.id.sort_btn);
        sort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(DailyTransactionActivity.this, sort_btn);
                //inflating menu from xml resource
                popup.inflate(R.menu.dailytransaction);
                // Each tap inflates a new menu that has no memory of earlier choices, so the
                // previous choice is restored from lastSelectedMenuNo.
                popup.getMenu().getItem(lastSelectedMenuNo).setChecked(true);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.sort_atoz_menu:
                                item.setChecked(!item.isChecked());
                                // The arguments are swapped twice: name2 is entry1's name, so the
                                // result is entry1 compared to entry2. That gives ascending order
                                // under String.compareTo, which is case-sensitive, so uppercase
                                // names sort before lowercase ones.
                                Collections.sort(transactionBeansArrayList1, new Comparator<TransactionBeans>() {
                                    @Override
                                    public int compare(final TransactionBeans entry1, final TransactionBeans entry2) {
                                        final String name1 = entry2.getName();
                                        final String name2 = entry1.getName();

                                        return name2.compareTo(name1);
                                    }
                                });
                                lastSelectedMenuNo = 0;
                                loadFirstPage(transactionBeansArrayList1, "");
                                break;
                            case R.id.sort_ztoa_menu:
                                item.setChecked(!item.isChecked());
                                // Here name2 is entry2's name, so the comparison runs entry2
                                // against entry1 and the list ends in descending order.
                                Collections.sort(transactionBeansArrayList1, new Comparator<TransactionBeans>() {
                                    @Override
                                    public int compare(final TransactionBeans entry1, final TransactionBeans entry2) {
                                        final String name1 = entry1.getName();
                                        final String name2 = entry2.getName();

                                        return name2.compareTo(name1);
                                    }
                                });
                                lastSelectedMenuNo = 1;
                                loadFirstPage(transactionBeansArrayList1, "");
                                break;
                            case R.id.sort_bydate_asc_menu:
                                item.setChecked(!item.isChecked());
                                // Dates are compared as strings, so the order is lexical; the same
                                // double swap as the A-to-Z case makes it ascending.
                                Collections.sort(transactionBeansArrayList1, new Comparator<TransactionBeans>() {
                                    @Override
                                    public int compare(final TransactionBeans entry1, final TransactionBeans entry2) {
                                        final String name1 = entry2.getDate();
                                        final String name2 = entry1.getDate();

                                        return name2.compareTo(name1);
                                    }
                                });
                                lastSelectedMenuNo = 2;
                                loadFirstPage(transactionBeansArrayList1, "");
                                break;
                            case R.id.sort_bydate_desc_menu:
                                item.setChecked(!item.isChecked());
                                // Comparing entry2's date against entry1's gives descending
                                // lexical date order.
                                Collections.sort(transactionBeansArrayList1, new Comparator<TransactionBeans>() {
                                    @Override
                                    public int compare(final TransactionBeans entry1, final TransactionBeans entry2) {
                                        final String name1 = entry1.getDate();
                                        final String name2 = entry2.getDate();

                                        return name2.compareTo(name1);
                                    }
                                });
                                lastSelectedMenuNo = 3;
                                loadFirstPage(transactionBeansArrayList1, "");
                                break;
                            case R.id.debit_menu:
                                item.setChecked(!item.isChecked());
                                // Only the displayed list is filtered; transactionBeansArrayList1
                                // keeps every record, so a later sort or scroll load shows all
                                // records again.
                                ArrayList<TransactionBeans> transactionBeansArrayList = getTransactionDR_CR("dr");
                                UpdateListBySortandSearch(transactionBeansArrayList, "");
                                lastSelectedMenuNo = 4;
                                break;
                            case R.id.credit_menu:
                                item.setChecked(!item.isChecked());
                                transactionBeansArrayList = getTransactionDR_CR("cr");
                                UpdateListBySortandSearch(transactionBeansArrayList, "");
                                lastSelectedMenuNo = 5;
                                break;
                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

        searchView = (SearchView) findViewById(R.id.searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only collapses the view; returning false lets SearchView carry out
                // its default handling of the submitted query.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryStr) {
                // Every keystroke re-runs the query with the typed text and the current date range
                // and replaces the shared list; the adapter receives the text in upper case.
                transactionBeansArrayList1 = transactionDB.getTransactionRecordsDateAllRecords(selectedCompanyId, queryStr, fromDate_txt.getText().toString(), toDate_txt.getText().toString());
                loadFirstPage(transactionBeansArrayList1, queryStr.toUpperCase());
                return false;
            }
        });

        date_lay = (LinearLayout) findViewById(R.id.date_lay);
        fromDate_txt = (TextView) findViewById(R.id.fromDate_txt);
        fromDate_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDatePicker("from");
            }
        });

        toDate_txt = (TextView) findViewById(R.id.toDate_txt);
        toDate_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDatePicker("to");
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pro_bar);
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(true);

        /**
         * add scroll listener while user reach in bottom load more will call
         */
        dailyTransactionAdapter = new PaginationDailyTransactionAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dailyTransactionAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void loadMoreItems() {
                // isLoading() reports this flag to the scroll listener until loadNextPage clears
                // it after the delay.
                isLoading = true;
                // currentPage is never reset by a reload, so pages counted before a search or date
                // change still count toward TOTAL_PAGES.
                currentPage += 1;

                // load the next page after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage("");
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        progressBar.setVisibility(View.GONE);
        // The first query is posted to the main thread 200 ms later. Until then
        // transactionBeansArrayList1 is null, even though the menu and search handlers are already
        // attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                transactionBeansArrayList1 = transactionDB.getTransactionRecordsDateAllRecords(selectedCompanyId, "", fromDate_txt.getText().toString(), toDate_txt.getText().toString());
                loadFirstPage(transactionBeansArrayList1, "");
            }
        }, 200);

        LoadBanner();
    }

    public void LoadBanner() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns a new list of records from transactionBeansArrayList1: "dr" keeps those with income
     * above zero, "cr" keeps those with expense above zero, and any other code gives an empty
     * list. A record with income "250" and expense "0" appears only under "dr"; a record with both
     * values positive appears under both. Income and expense go through Double.parseDouble, so a
     * null or non-numeric value throws.
     */
    public ArrayList<TransactionBeans> getTransactionDR_CR(String dr_cr) {
        ArrayList<TransactionBeans> transactionBeansArrayList = new ArrayList<TransactionBeans>();
        TransactionBeans transactionBeans = null;
        for (int i = 0; i < transactionBeansArrayList1.size(); i++) {
            transactionBeans = transactionBeansArrayList1.get(i);
            double income = Double.parseDouble(transactionBeans.getIncome());
            double expense = Double.parseDouble(transactionBeans.getExpense());

            if (dr_cr.equalsIgnoreCase("dr")) {
                if (income > 0) {
                    transactionBeansArrayList.add(transactionBeans);
                }
            } else if (dr_cr.equalsIgnoreCase("cr")) {
                if (expense > 0) {
                    transactionBeansArrayList.add(transactionBeans);
                }
            }
        }
        return transactionBeansArrayList;
    }

    public void UpdateListBySortandSearch(ArrayList<TransactionBeans> transactionBeansArrayList, String searchString) {
        // runOnUiThread runs the reload at once when called on the UI thread and otherwise posts
        // it there, so this overload can be called from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFirstPage(transactionBeansArrayList, searchString);
            }
        });
    }

    /**
     * Re-queries with no search text and the current date range, replacing the shared list before
     * showing it.
     */
    public void UpdateListBySortandSearch() {
        transactionBeansArrayList1 = transactionDB.getTransactionRecordsDateAllRecords(selectedCompanyId, "", fromDate_txt.getText().toString(), toDate_txt.getText().toString());
        loadFirstPage(transactionBeansArrayList1, "");
    }

    /**
     * Starts MainActivity and then finishes this activity, so pressing back there does not return
     * here.
     */
    public void BackToMain() {
        Intent intent = new Intent(DailyTransactionActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void LoadDatePicker(String dateType) {
        if (dateType.equalsIgnoreCase("from")) {
            fromDatePickerDialog = new DatePickerDialog(DailyTransactionActivity.this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    yearFrom = year;
                    monthFrom = monthOfYear;
                    dayOfMonthFrom = dayOfMonth;

                    // DatePicker months are 0-based, hence the +1: picking the third month gives
                    // monthOfYear 2 and passes 3 to getIndexZero. The text written here is what
                    // the query below and every later reload read as the from-date.
                    String dateFormat = year + "-" + Utilities.getIndexZero(monthOfYear + 1) + "-" + Utilities.getIndexZero(dayOfMonth);
                    fromDate_txt.setText(dateFormat);

                    // The query reads both text views, so the to-date already chosen stays in
                    // force.
                    transactionBeansArrayList1 = transactionDB.getTransactionRecordsDateAllRecords(selectedCompanyId, "", fromDate_txt.getText().toString(), toDate_txt.getText().toString());
                    loadFirstPage(transactionBeansArrayList1, "");
                }
            }, yearFrom, monthFrom, dayOfMonthFrom);
            fromDatePickerDialog.show();
        } else if (dateType.equalsIgnoreCase("to")) {
            toDatePickerDialog = new DatePickerDialog(DailyTransactionActivity.this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    yearTo = year;
                    monthTo = monthOfYear;
                    dayOfMonthTo = dayOfMonth;

                    // Same +1 month shift as the from-date; this text becomes the upper bound for
                    // every later query.
                    String dateFormat = year + "-" + Utilities.getIndexZero(monthOfYear + 1) + "-" + Utilities.getIndexZero(dayOfMonth);
                    toDate_txt.setText(dateFormat);

                    transactionBeansArrayList1 = transactionDB.getTransactionRecordsDateAllRecords(selectedCompanyId, "", fromDate_txt.getText().toString(), toDate_txt.getText().toString());
                    loadFirstPage(transactionBeansArrayList1, "");
                }
            }, yearTo, monthTo, dayOfMonthTo);
            toDatePickerDialog.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key does the same as BackToMain; returning true consumes the key so the
            // default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(DailyTransactionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the items and search text to the adapter's addAll, then re-sets the adapter on the
     * RecyclerView. The progress bar is shown when items is empty and hidden otherwise. A loading
     * footer is added while currentPage is at most TOTAL_PAGES; otherwise isLastPage is set, which
     * the scroll listener reads.
     */
    private void loadFirstPage(List<TransactionBeans> items, String searchString) {
        if (items.size() > 0) progressBar.setVisibility(View.GONE);
        else progressBar.setVisibility(View.VISIBLE);

        dailyTransactionAdapter.addAll(items, searchString);
        dailyTransactionAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(dailyTransactionAdapter);

        if (currentPage <= TOTAL_PAGES) dailyTransactionAdapter.addLoadingFooter();
        else isLastPage = true;
    }

    /**
     * Runs one second after loadMoreItems has advanced currentPage. It first removes the footer
     * and clears isLoading, then passes transactionBeansArrayList1 to addAll. The footer comes
     * back unless currentPage equals TOTAL_PAGES: starting from page 1, the fourth scroll load
     * reaches 5 and sets isLastPage instead.
     */
    private void loadNextPage(String searchString) {
        dailyTransactionAdapter.removeLoadingFooter();
        isLoading = false;
        if (transactionBeansArrayList1.size() > 0) progressBar.setVisibility(View.GONE);
        else progressBar.setVisibility(View.VISIBLE);

        dailyTransactionAdapter.addAll(transactionBeansArrayList1, searchString);
        dailyTransactionAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(dailyTransactionAdapter);

        if (currentPage != TOTAL_PAGES)
            dailyTransactionAdapter.addLoadingFooter();
        else isLastPage = true;
    }
}
