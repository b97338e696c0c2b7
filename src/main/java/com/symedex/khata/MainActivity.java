/*
 * Home screen of a ledger app: it shows the parties of the selected company, each with the income
 * and expense for the date in date_txt, in a paginated list, with the summed totals shown above
 * it. The filter buttons, sort menu, company picker, date picker and search box all end in
 * LoadSortData or LoadAll. These rebuild the list through CustomerLedgerTransaction and then show
 * the totals through MainTopTransaction. The static Utilities.seletedSortedTxt holds both the
 * filter and the sort mode. Navigation goes through LoadMoreActivity, which applies the stored
 * language and finishes this screen. Phone calls pass through onCallBtnClick and the permission
 * callback, which share contactNumber.
 */
package com.symedex.khata;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.ui.home.CompanyActivity;
import com.symedex.khata.ui.home.PaginationHomeClientListAdapter;
import com.symedex.khata.ui.parties.PartiesActivity;
import com.symedex.khata.utility.PaginationScrollListener;
import com.symedex.khata.utility.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends Activity {

    /**
     * Set to this activity in onCreate and cleared just before CompanyActivity is opened, so
     * getInstance returns null from that point until a new MainActivity is created.
     */
    private static MainActivity initate;
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public Button no_btn = null;
    public Button yes_btn = null;
    public Button secure_btn = null;
    private RecyclerView customerLedgerrecycler_View;
    CompanyDB companyDB;
    LockDB lockDB;
    LinearLayout notebookBtn;
    LinearLayout more_btn;
    LinearLayout addCompany_btn;
    LinearLayout expenseManagerBtn;
    TextView txtCompanyName;
    LinearLayout showCompanyBtn;
    PartiesDB partiesDB;
    TransactionDB transactionDB;
    SettingDB settingDB;
    private TextView income_txt, expense_txt;
    TextView total_customer_txt, date_txt;
    TextView month_txt, all_txt, zero_txt, plus_txt, minus_txt;
    LinearLayout addcustomer_btn, dailyTransaction_btn, sorting_menu;
    DatePickerDialog datePickerDialog;
    LinearLayout date_btn, all_btn, zero_btn, plus_btn, minus_btn;
    Calendar calendar = null;
    ProgressBar progressBar;
    public String contactNumber = "";
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Upper bound on the page counter. loadFirstPage and loadNextPage compare currentPage with it
     * to decide between adding a loading footer and marking the last page.
     */
    private int TOTAL_PAGES = 5;
    /**
     * Starts at 1 and is raised by one each time the scroll listener asks for more items, before
     * loadNextPage runs.
     */
    private int currentPage = 1;
    private PaginationHomeClientListAdapter dailyTransactionViewAdapter = null;
    public Dialog dialog = null;
    SearchView searchView;
    ArrayList<PartiesBeans> partiesBeansList = new ArrayList<>();
    /**
     * Day, month and year the date picker opens on. They are seeded with today in init and
     * overwritten by each picked date, so reopening the picker starts at the last choice. The
     * month is zero-based, as Calendar and DatePicker use it.
     */
    int dayOfMonth1, month1, year1;
    String lock = "", prodName = "MEDICINA";
    private final static int PAGE_START = 1;
    /**
     * Filtered, sorted rows built by CustomerLedgerTransaction. The delayed loadFirstPage and the
     * scroll-driven loadNextPage both read this field, so they see whatever list the latest
     * rebuild assigned.
     */
    ArrayList<TransactionBeans> partiesTransaction2 = new ArrayList<>();
    /**
     * Stays empty unless the settings row supplies a company id or the company popup sets one. It
     * is passed to every company-scoped DB query on this screen.
     */
    private String selectedCompanyId = "";

    Locale myLocale;

    InterstitialAd mInterstitialAd;

    /**
     * Returns the live home screen for code outside this class. The result is null before the
     * first onCreate and after the add-company button cleared it.
     */
    public static MainActivity getInstance() {
        return initate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Assigned before init, so the static reference is already set while init runs its first
        // load.
        initate = this;
        // The interstitial is created and starts loading before init, because the add-company and
        // add-customer click handlers wired in init test mInterstitialAd.isLoaded().
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        init(savedInstanceState);
        AdView mAdView = (AdView) findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Writes a backup through Utilities each time the activity is created. The same call runs
        // again whenever the close dialog opens.
        Utilities.exportDBZipReturn(this, "", "SystemCreatedBackup.DB");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view and click handler, opens the DB helpers and reads the saved settings, then
     * does the first load through LoadSortData("all"). That load reads companyDB, partiesDB,
     * transactionDB, the filter buttons, date_txt, the adapter and progressBar, so all of them
     * must be assigned before it runs.
     */
    public void init(Bundle savedInstanceState) {

        txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);

        total_customer_txt = (TextView) findViewById(R.id.total_customer_txt);
        dailyTransaction_btn = (LinearLayout) findViewById(R.id.daily_transaction_btn);
        dailyTransaction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DailyTransactionActivity.class);
                // LoadMoreActivity finishes this screen after starting the daily-transaction
                // screen. It does nothing at all when no settings row exists.
                LoadMoreActivity(intent);
            }
        });

        addCompany_btn = (LinearLayout) findViewById(R.id.add_Company_btn);
        addCompany_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only when it has already loaded. The listener set afterwards
                // loads a fresh ad once this one closes, so a later tap has one ready. Navigation
                // goes ahead whether or not an ad was shown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest);
                        }
                    });
                }

                initate = null;
                Intent intent = new Intent(MainActivity.this, CompanyActivity.class);
                LoadMoreActivity(intent);
            }
        });

        showCompanyBtn = (LinearLayout) findViewById(R.id.showCompany_btn);
        showCompanyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the company name. Each menu item id is the company id
                // parsed as an int, so a company id that is not numeric makes Integer.parseInt
                // throw a NumberFormatException here.
                final PopupMenu popup = new PopupMenu(MainActivity.this, MainActivity.this.txtCompanyName);
                ArrayList<PartiesBeans> partiesBeans = companyDB.getAllCompanyRecord();
                for (int i = 0; i < partiesBeans.size(); i++) {
                    PartiesBeans bean = partiesBeans.get(i);
                    popup.getMenu().add(Menu.NONE, Integer.parseInt(bean.getId()), Menu.NONE, bean.getName());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Turns the menu item id back into the company id string. The choice is
                        // saved into the settings row together with the current currency, language
                        // and date, so it survives a restart. If no settings row exists, the
                        // choice holds only until this screen is recreated.
                        selectedCompanyId = "" + item.getItemId();

                        String currency = "";
                        String date = "";

                        SettingBeans beans = settingDB.getSettings();
                        if (beans != null) {
                            currency = beans.getCurrency();
                            date = beans.getDate();
                            settingDB.UpdateRecord(currency, beans.getLanguge(), date, selectedCompanyId);
                        }

                        LoadAll();
                        return false;
                    }
                });
                popup.show();
            }
        });

        addcustomer_btn = (LinearLayout) findViewById(R.id.addCustomer_btn);
        addcustomer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same show-then-reload pattern as the add-company button. If the next ad fails to
                // load, another load is requested and a short toast appears.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest);
                            Toast.makeText(MainActivity.this, "not load", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                Intent intent = new Intent(MainActivity.this, PartiesActivity.class);
                LoadMoreActivity(intent);
            }
        });

        all_txt = (TextView) findViewById(R.id.all_txt);
        zero_txt = (TextView) findViewById(R.id.zero_txt);
        plus_txt = (TextView) findViewById(R.id.plus_txt);
        minus_txt = (TextView) findViewById(R.id.minus_txt);

        sorting_menu = (LinearLayout) findViewById(R.id.sort_main_menu);
        sorting_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(MainActivity.this, MainActivity.this.sorting_menu);
                popup.inflate(R.menu.mainscreen);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The filter is reset to "all" first: all_btn is highlighted and the list
                        // loads once. The chosen case then overwrites the same static field and
                        // loads again. Because filter and sort share one field, picking a sort
                        // order always drops a zero, plus or minus filter.
                        LoadSortData("all");
                        switch (menuItem.getItemId()) {

                            case R.id.open_most_oldest:
                                Utilities.seletedSortedTxt = "old";
                                LoadAll();
                                return false;

                            case R.id.open_most_resent:
                                Utilities.seletedSortedTxt = "new";
                                LoadAll();
                                return false;

                            case R.id.open_byname_as:
                                Utilities.seletedSortedTxt = "as";
                                LoadAll();
                                return false;

                            case R.id.open_byname_ds:
                                Utilities.seletedSortedTxt = "ds";
                                LoadAll();
                                return false;

                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        all_btn = (LinearLayout) findViewById(R.id.all_btn);
        all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSortData("all");
            }
        });

        zero_btn = (LinearLayout) findViewById(R.id.zero_btn);
        zero_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSortData("zero");
            }
        });

        plus_btn = (LinearLayout) findViewById(R.id.plus_btn);
        plus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSortData("plus");
            }
        });

        minus_btn = (LinearLayout) findViewById(R.id.minus_btn);
        minus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSortData("minus");
            }
        });

        date_txt = (TextView) findViewById(R.id.date_txt);
        date_btn = (LinearLayout) findViewById(R.id.date_btn);
        // Today's date is written in yyyy-MM-dd, the same pattern that onDateSet builds. The text
        // of date_txt is the date that CustomerLedgerTransaction passes to the transaction query.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(new Date());
        date_txt.setText(formattedDate);
        transactionDB = new TransactionDB(getActivity());
        partiesDB = new PartiesDB(getActivity());
        partiesDB.UpdateRecordActive();

        income_txt = (TextView) findViewById(R.id.income_txt);
        expense_txt = (TextView) findViewById(R.id.expense_txt);

        dailyTransactionViewAdapter = new PaginationHomeClientListAdapter(MainActivity.this);
        customerLedgerrecycler_View = (RecyclerView) findViewById(R.id.customerLadgerList);
        customerLedgerrecycler_View.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        customerLedgerrecycler_View.setLayoutManager(layoutManager);
        customerLedgerrecycler_View.setItemAnimator(new DefaultItemAnimator());
        customerLedgerrecycler_View.setAdapter(dailyTransactionViewAdapter);
        // loadMoreItems sets isLoading before it schedules loadNextPage 200 ms later. The listener
        // reads isLoading and isLastPage through the overrides below, and loadNextPage clears
        // isLoading, which allows the next request.
        customerLedgerrecycler_View.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage("");
                    }
                }, 200);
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

        progressBar = (ProgressBar) findViewById(R.id.pro_bar);
        progressBar.setVisibility(View.GONE);

        date_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadDatePicker();
            }
        });

        // Seeds the picker fields from the current date, so the first time the date picker opens
        // it shows today.
        calendar = Calendar.getInstance();
        year1 = calendar.get(Calendar.YEAR);
        month1 = calendar.get(Calendar.MONTH);
        dayOfMonth1 = calendar.get(Calendar.DAY_OF_MONTH);

        lockDB = new LockDB(MainActivity.this);
        // Reads the "lock" value through Utilities, using the saved instance state bundle when one
        // is given.
        lock = Utilities.getValue(MainActivity.this, savedInstanceState, "lock");

        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        companyDB = new CompanyDB(MainActivity.this);
        settingDB = new SettingDB(MainActivity.this);
        // The language and the selected company both come from the single settings row. With no
        // row, both stay empty strings.
        SettingBeans settingBeans = settingDB.getSettings();
        String languge = "";
        if (settingBeans != null) {
            languge = settingBeans.getLanguge();
            selectedCompanyId = settingBeans.getCompanyId();
        }

        int total = 0;
        if (selectedCompanyId.equalsIgnoreCase("")) {
            ArrayList<PartiesBeans> companyBeans = companyDB.getAllCompanyRecord();
            total = companyBeans.size();
        }

        txtCompanyName.setText(companyDB.getCompanyRecordSingle(selectedCompanyId).getName());


        // Counts the parties of the selected company. This replaces any company count taken above,
        // so the label always shows parties.
        total = partiesDB.getPartiesRecords(selectedCompanyId).size();
        total_customer_txt.setText("" + total);

        more_btn = (LinearLayout) findViewById(R.id.more_btn);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, MoreActivity.class);
                LoadMoreActivity(intent);
            }
        });


        // First load of the screen: the "All" filter, default sort, no search text, for today's
        // date.
        LoadSortData("all");

        searchView = (SearchView) findViewById(R.id.searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Each change of the query text rebuilds the list with that text as the search term for
        // both the transaction and the party queries. Submitting only collapses the search view
        // and does not load anything.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified())
                    searchView.setIconified(true);
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                CustomerLedgerTransaction(newText);
                return false;
            }
        });
    }

    /**
     * Applies the language stored in settings to the base context resources, then starts the
     * target and finishes this screen. The next screen therefore inflates in that language. When
     * getSettings returns null, nothing happens: the intent is not started and this screen stays
     * open.
     */
    public void LoadMoreActivity(Intent intent) {

        SettingBeans beans = settingDB.getSettings();
        if (beans != null) {
            myLocale = new Locale(beans.getLanguge());
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.locale = myLocale;

            // setLayoutDirection exists only from API 17. On older devices only the locale is
            // changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLayoutDirection(myLocale);
            }

            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is true only while this screen is started, and onStop clears it again.
        Utilities.isLoadAdsWhenOpened = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Utilities.isLoadAdsWhenOpened = false;
    }

    //Add home screen button Start
    private void addShortcut() {
        //Adding shortcut for MainActivity
        //on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);

        // ACTION_MAIN is set on the intent so the shortcut opens the app's main entry point.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name2));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(), R.mipmap.ic_launcher));

        // The shortcut is requested through the launcher install-shortcut broadcast. A launcher
        // that does not handle this action simply ignores it.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        getApplicationContext().sendBroadcast(addIntent);

    }

    //Add home screen button End
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key-down events are consumed here. The back key is
        // the only one with an action: it opens the close dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity. Leaving goes
        // through the Yes button of the close dialog.
        showDialogClose();
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it starts a request with
     * code 1 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int contactsPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // The map starts with contacts marked as granted. If the result arrays do not name
                // READ_CONTACTS, the lookup below therefore returns a value instead of null, and
                // no unboxing NullPointerException occurs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the contacts permission
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Relies on permissions and grantResults having the same length and order,
                    // which is how the platform delivers them.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check the contacts permission
                    if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some permissions are not granted ask again ", Toast.LENGTH_LONG).show();
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            //show dialog again
                            showDialogOK("Read Contact Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                // falls through to the call permission check
            }
            // Code 9 is the code that onCallBtnClick uses for CALL_PHONE. Only the first grant
            // result is checked, because that request names a single permission.
            case 9: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The number dialled after the grant is the one onCallBtnClick stored in
                    // contactNumber when it asked for the permission.
                    phoneCall(contactNumber);
                } else {
                    //code for deny
                    Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart through the which argument. In the
     * only caller, just BUTTON_POSITIVE asks again.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * A new full-screen dialog is built each time this runs, and the public button fields point at
     * its views. Yes ends the whole process, No only dismisses the dialog, and the secure button
     * makes a backup and shares it.
     */
    public void showDialogClose() {
        //custom dialog
        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.closedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        expenseManagerBtn = (LinearLayout) dialog.findViewById(R.id.expenseManager_btn);
        expenseManagerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page in whatever app handles ACTION_VIEW for that address.
                loadMoreAppActivity(Uri.parse("https://play.google.com/store/apps/details?id=com.example.dailyexpense"));
            }
        });

        Utilities.exportDBZipReturn(this, "", "SystemCreatedBackup.DB");

        notebookBtn = (LinearLayout) dialog.findViewById(R.id.noteBook_btn);
        notebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreAppActivity(Uri.parse("https://play.google.com/store/apps/details?id=notebook.com.notebook"));
            }
        });

        no_btn = (Button) dialog.findViewById(R.id.no_btn);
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
                System.exit(0);
                dialog.dismiss();
            }
        });

        secure_btn = (Button) dialog.findViewById(R.id.secure_No_btn);
        secure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned path is shared only when it is not empty; an empty string means
                // there is nothing to send.
                String path = Utilities.exportDBZipReturn(MainActivity.this, "", "SystemCreatedBackup.DB");
                if (!path.equalsIgnoreCase("")
                ) {
                    Utilities.ShareImageToWhatsappBackup(MainActivity.this, path);
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores the mode in the shared static field, clears all four filter highlights, then
     * highlights the one that matches. A value outside "all", "zero", "plus" and "minus", such as
     * "old", leaves no button highlighted. It always ends with a full reload.
     */
    public void LoadSortData(String seletedSortedTxt) {

        Utilities.seletedSortedTxt = seletedSortedTxt;

        all_btn.setBackground(getResources().getDrawable(R.drawable.button_none_circle));
        zero_btn.setBackground(getResources().getDrawable(R.drawable.button_none_circle));
        plus_btn.setBackground(getResources().getDrawable(R.drawable.button_none_circle));
        minus_btn.setBackground(getResources().getDrawable(R.drawable.button_none_circle));

        if (seletedSortedTxt.equalsIgnoreCase("all")) {
            all_btn.setBackground(getResources().getDrawable(R.drawable.button_circle));
        } else if (seletedSortedTxt.equalsIgnoreCase("zero")) {
            zero_btn.setBackground(getResources().getDrawable(R.drawable.button_circle));
        } else if (seletedSortedTxt.equalsIgnoreCase("plus")) {
            plus_btn.setBackground(getResources().getDrawable(R.drawable.button_circle));
        } else if (seletedSortedTxt.equalsIgnoreCase("minus")) {
            minus_btn.setBackground(getResources().getDrawable(R.drawable.button_circle));
        }

        LoadAll();
    }

    /**
     * Refreshes the company name and party count, then the list and the totals. The ad placeholder
     * is shown only when the party list just loaded has at least two entries.
     */
    public void LoadAll() {
        txtCompanyName.setText(companyDB.getCompanyRecordSingle(selectedCompanyId).getName());

        int total = partiesDB.getPartiesRecords(selectedCompanyId).size();
        total_customer_txt.setText("" + total);

        // The rows and totalDr/totalCr are computed synchronously here, before MainTopTransaction
        // reads them. Only the hand-off to the adapter is delayed, so the totals appear about 200
        // ms before the list updates.
        CustomerLedgerTransaction("");
        MainTopTransaction();

        FrameLayout fl_adplaceholder_home = (FrameLayout) findViewById(R.id.fl_adplaceholder_home);
        if (partiesBeansList.size() > 1) {
            fl_adplaceholder_home.setVisibility(View.VISIBLE);
        } else {
            fl_adplaceholder_home.setVisibility(View.GONE);
        }
    }

    public void loadMoreAppActivity(Uri uriUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(intent);
    }

    /**
     * Shows the absolute value of each total with two decimals. For example, a totalDr of -1234.5
     * becomes "1234.50" before it goes to the comma formatter.
     */
    public void MainTopTransaction() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double totalIncome = totalDr;
        double totalExpense = totalCr;

        income_txt.setText(Utilities.getNumberCommaFormated("" + decimalFormat.format(Math.abs(totalIncome))));
        expense_txt.setText(Utilities.getNumberCommaFormated("" + decimalFormat.format(Math.abs(totalExpense))));
    }

    /**
     * totalDr is the sum of income and totalCr the sum of expense over the rows kept by the
     * current filter. Both are reset to zero at the start of each rebuild.
     */
    double totalCr = 0, totalDr = 0;

    /**
     * Builds one row per party for the date in date_txt. The mode maps to a query sort: "new"
     * becomes "idas", "old" becomes "idds", "as" and "ds" pass through, and the filter modes
     * become an empty string. Each party takes its matching transaction record or a zero
     * placeholder. The rows are then sorted, filtered by mode and summed, and finally posted to
     * the adapter.
     */
    public void CustomerLedgerTransaction(String searchTxt) {
        totalCr = 0;
        totalDr = 0;
        String date = date_txt.getText().toString();
        String sortType = "as";

        ArrayList<TransactionBeans> tran = new ArrayList<>();
        partiesTransaction2 = new ArrayList<>();

        if (Utilities.seletedSortedTxt.equalsIgnoreCase("new")) {
            sortType = "idas";
        } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("old")) {
            sortType = "idds";
        } else {
            if (Utilities.seletedSortedTxt.equalsIgnoreCase("as")) {
                sortType = "as";
            } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("ds")) {
                sortType = "ds";
            } else {
                sortType = "";
            }
        }

            ArrayList<TransactionBeans> transactionRecords = transactionDB.getTransactionRecordsDateAll(selectedCompanyId, date, searchTxt, sortType);
            partiesBeansList = partiesDB.getPartiesRecords(selectedCompanyId, searchTxt, sortType);
            // Placeholder positions in "idas" mode start at the record count. With three records,
            // the first party without a record gets position 3, the next gets 4, and so on.
            int pos = transactionRecords.size() > 0 ? transactionRecords.size() : 0;

            for (int i = 0; i < partiesBeansList.size(); i++) {
                PartiesBeans bean = partiesBeansList.get(i);
                String id = bean.getId();
                String name = bean.getName();

                TransactionBeans transactionBeans = null;

                // Uses the first record whose cid equals the party id, ignoring case. A party with
                // no record that day gets a zero row instead.
                transactionBeans = isPartiesTransaction(transactionRecords, id);
                String income = "0";
                String expense = "0";
                if (transactionBeans == null) {
                    transactionBeans = new TransactionBeans();
                    transactionBeans.setCid(id);
                    transactionBeans.setName(name);
                    transactionBeans.setDescription("");
                    transactionBeans.setCashType("");
                    transactionBeans.setIncome("0.00");
                    transactionBeans.setExpense("0.00");
                    transactionBeans.setDescription("");
                    if (sortType.equalsIgnoreCase("idas")) {
                        transactionBeans.setPosition(pos);
                        pos++;
                    } else if (sortType.equalsIgnoreCase("idds")) {
                        // In "idds" mode a placeholder gets -1, and the renumbering pass below
                        // skips every row marked this way.
                        transactionBeans.setPosition(-1);
                    }
                    tran.add(transactionBeans);
                } else {
                    income = transactionBeans.getIncome();
                    expense = transactionBeans.getExpense();

                    tran.add(transactionBeans);
                }
            }

            // Name sorts compare upper-cased names, so "apple" and "Apple" are equal and keep
            // their relative order.
            if (sortType.equalsIgnoreCase("as")) {
                Collections.sort(tran, new Comparator<TransactionBeans>() {
                    @Override
                    public int compare(TransactionBeans o1, TransactionBeans o2) {
                        return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
                    }
                });

            } else if (sortType.equalsIgnoreCase("ds")) {
                //To Desc
                Collections.sort(tran, new Comparator<TransactionBeans>() {
                    @Override
                    public int compare(TransactionBeans o1, TransactionBeans o2) {
                        return o2.getName().toUpperCase().compareTo(o1.getName().toUpperCase());
                    }
                });

            } else if (sortType.equalsIgnoreCase("idas")) {
                //To Asc
                Collections.sort(tran, new Comparator<TransactionBeans>() {
                    @Override
                    public int compare(TransactionBeans o1, TransactionBeans o2) {
                        // Ascending by position, so rows with records come before placeholders,
                        // which were numbered from the record count upward.
                        return o1.getPosition() - o2.getPosition();
                    }
                });
            } else if (sortType.equalsIgnoreCase("idds")) {
                Collections.sort(tran, new Comparator<TransactionBeans>() {
                    @Override
                    public int compare(TransactionBeans o1, TransactionBeans o2) {
                        int result = o2.getPosition() > o1.getPosition() ? -1 : 0;
                        return result;
                    }
                });

                // Rows that came from records are renumbered in their current order, counting down
                // from the record count. With three such rows, they get 3, 2 and 1.
                int partiesTotal = transactionRecords.size();
                for (int i = 0; i < tran.size(); i++) {
                    TransactionBeans beanItem = tran.get(i);
                    if (beanItem.getPosition() != -1) {
                        beanItem.setPosition(partiesTotal);
                        partiesTotal--;
                    }
                }

                Collections.sort(tran, new Comparator<TransactionBeans>() {
                    @Override
                    public int compare(TransactionBeans o1, TransactionBeans o2) {
                        int result = o2.getPosition() > o1.getPosition() ? 0 : -1;
                        return result;
                    }
                });

            }

            // Mode "zero" keeps rows whose income and expense are both at most 0. "plus" keeps
            // rows with income above 0, and "minus" keeps rows with expense above 0. Every other
            // mode keeps all rows. A party with income 50 and expense 0 therefore shows under plus
            // only. Double.parseDouble throws on any amount that is not numeric.
            for (int i = 0; i < tran.size(); i++) {
                TransactionBeans beanItem = tran.get(i);

                double incomeF = Double.parseDouble(beanItem.getIncome());
                double expenseF = Double.parseDouble(beanItem.getExpense());

                if (Utilities.seletedSortedTxt.equalsIgnoreCase("all")) {
                    totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                    totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                    partiesTransaction2.add(beanItem);
                } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("zero")) {
                    if (incomeF <= 0 && expenseF <= 0) {
                        totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                        totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                        partiesTransaction2.add(beanItem);
                    }
                } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("plus")) {
                    if (incomeF > 0) {
                        totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                        totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                        partiesTransaction2.add(beanItem);
                    }
                } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("minus")) {
                    if (expenseF > 0) {
                        totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                        totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                        partiesTransaction2.add(beanItem);
                    }
                } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("as")) {
                    totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                    totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                    partiesTransaction2.add(beanItem);
                } else if (Utilities.seletedSortedTxt.equalsIgnoreCase("ds")) {
                    totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                    totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                    partiesTransaction2.add(beanItem);
                } else {
                    totalDr = totalDr + Double.parseDouble(beanItem.getIncome());
                    totalCr = totalCr + Double.parseDouble(beanItem.getExpense());
                    partiesTransaction2.add(beanItem);
                }
            }

            // The list reaches the adapter 200 ms later. date_txt is read again when the task
            // runs, so a date changed in between is the one passed on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String date = date_txt.getText().toString();
                    loadFirstPage(partiesTransaction2, "", date);
                }
            }, 200);
    }

    /**
     * Hands the whole filtered list to the adapter and reattaches it. A loading footer is added
     * while currentPage is at most TOTAL_PAGES; otherwise the list is marked as finished.
     */
    private void loadFirstPage(List<TransactionBeans> dayTransactionViewModels, String search, String date) {
        progressBar.setVisibility(View.GONE);

        dailyTransactionViewAdapter.addAll(dayTransactionViewModels, search, date, date, true);
        dailyTransactionViewAdapter.notifyDataSetChanged();
        customerLedgerrecycler_View.setAdapter(dailyTransactionViewAdapter);

        if (currentPage <= TOTAL_PAGES) {
            dailyTransactionViewAdapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    /**
     * Removes the footer and clears isLoading, so the scroll listener may ask again. It then gives
     * the adapter the current partiesTransaction2. With TOTAL_PAGES at 5, the fourth scroll-driven
     * call sees currentPage 5 and sets isLastPage.
     */
    private void loadNextPage(String search) {

        dailyTransactionViewAdapter.removeLoadingFooter();
        isLoading = false;

        progressBar.setVisibility(View.GONE);
        String date = date_txt.getText().toString();
        dailyTransactionViewAdapter.addAll(partiesTransaction2, search, date, date, true);
        dailyTransactionViewAdapter.notifyDataSetChanged();
        customerLedgerrecycler_View.setAdapter(dailyTransactionViewAdapter);

        if (currentPage != TOTAL_PAGES) {
            dailyTransactionViewAdapter.addLoadingFooter();
        } else {
            isLastPage = true;
        }
    }

    /**
     * Linear scan that returns the first record whose cid matches id, ignoring case, or null when
     * none does.
     */
    public TransactionBeans isPartiesTransaction(ArrayList<TransactionBeans> partiesTransaction, String id) {
        for (int i = 0; i < partiesTransaction.size(); i++) {
            TransactionBeans beans = partiesTransaction.get(i);
            if (beans.getCid().equalsIgnoreCase(id)) {
                return beans;
            }
        }
        return null;
    }

    public void LoadDatePicker() {

        // The picker opens on the last chosen date. monthOfYear is zero-based, so picking March
        // delivers 2, and 3 is passed to getIndexZero. Each chosen date triggers a full reload for
        // that date.
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                MainActivity.this.year1 = year;
                month1 = monthOfYear;
                dayOfMonth1 = dayOfMonth;
                date_txt.setText(year1 + "-" + (Utilities.getIndexZero((monthOfYear + 1))) + "-" + Utilities.getIndexZero(dayOfMonth));
                LoadAll();
            }
        }, year1, month1, dayOfMonth1);
        datePickerDialog.show();
    }

    /**
     * Below API 23 permissions are granted at install time, so the call goes straight through.
     * Otherwise the number is stored in contactNumber and CALL_PHONE is requested with code 9, and
     * the call resumes in onRequestPermissionsResult.
     */
    public void onCallBtnClick(String num) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            phoneCall(num);
        } else {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                phoneCall(num);
            } else {
                contactNumber = num;
                final String[] permissions = {android.Manifest.permission.CALL_PHONE};
                //Asking request Permissions
                ActivityCompat.requestPermissions(this, permissions, 9);
            }
        }
    }

    /**
     * The permission is checked again before dialling. ACTION_CALL with a tel: URI places the call
     * directly, without first showing the dialer.
     */
    private void phoneCall(String mobileNumber) {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            String dial = "tel:" + mobileNumber;
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        } else {
            Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns this activity, which DatePickerDialog and the DB helpers receive as their Context.
     */
    public Activity getActivity() {
        return this;
    }
}
