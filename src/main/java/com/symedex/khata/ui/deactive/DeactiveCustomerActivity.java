/*
 * Shows the deactivated parties of the company chosen in the saved settings as a paged
 * RecyclerView list with search, name sorting and ads. One in-memory list is shared: search
 * replaces it with a fresh database query, sort reorders it in place, and both first-page and
 * next-page loads hand that list to the adapter. init looks up every view by id, so it must run
 * after setContentView; the real first load is posted one second later. The back key opens the
 * More screen after reapplying the saved language, while the on-screen back button opens the main
 * screen.
 */
package com.symedex.khata.ui.deactive;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.MainActivity;
import com.symedex.khata.MoreActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.utility.PaginationScrollListener;
import com.symedex.khata.utility.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DeactiveCustomerActivity extends Activity {

    private static final int PAGE_START = 1;
    /**
     * Holds the most recently created instance, set in onCreate and cleared when it is destroyed.
     * getInstance returns null before the first onCreate.
     */
    private static DeactiveCustomerActivity initName;
    SearchView searchView;
    LinearLayout date_lay;
    SettingDB settingDB;
    ImageView back_btn, sort_btn;
    ProgressBar progressBar;
    PartiesDB partiesDB;
    Activity root;
    /**
     * Paging starts at PAGE_START: the first load shows a loading footer, and each
     * scroll-triggered page adds one to currentPage. Example: pages 2, 3 and 4 end with a footer,
     * and at page 5 the footer is left off and isLastPage is set.
     */
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;
    /**
     * Once set true, nothing in this class sets it back, so a later search or sort does not
     * restart paging.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    /**
     * Index of the checked item in the sort popup: 0 for A to Z, 1 for Z to A.
     */
    public int lastSelectedMenuNo = 0;
    PaginationDeactiveCustomerListAdapter customerListAdapter = null;
    RecyclerView recyclerView = null;
    /**
     * Stays empty when no settings row exists, and is then passed as is to every parties query.
     */
    String selectedCompanyId = "";
    /**
     * Shared by search, sort and paging; each search or reload replaces the reference instead of
     * changing the old list.
     */
    ArrayList<PartiesBeans> partiesBeansArrayList = new ArrayList<>();

    /**
     * Static access to the live screen for other classes; null before onCreate or after the
     * holding instance is destroyed.
     */
    public static DeactiveCustomerActivity getInstance() {
        return initName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactive_customer);
        initName = this;
        root = this;
        init(this);
    }

    public void init(Activity activity) {

        settingDB = new SettingDB(getActivity());
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            String language = settingBeans.getLanguge();
            selectedCompanyId = settingBeans.getCompanyId();
        }
        partiesDB = new PartiesDB(getActivity());

        back_btn = (ImageView) activity.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackToMain();
            }
        });
        sort_btn = (ImageView) activity.findViewById(R.id.sort_btn);
        sort_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), sort_btn);
                popup.inflate(R.menu.deactivecustomer);
                // Checks the item picked last, so the popup reopens with the current order marked.
                popup.getMenu().getItem(lastSelectedMenuNo).setChecked(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.sort_atoz_menu) {
                            item.setChecked(!item.isChecked());
                            // compareTo is case-sensitive, so uppercase names sort before
                            // lowercase ones: "Zara" comes before "amit" in A to Z order.
                            Collections.sort(partiesBeansArrayList, new Comparator<PartiesBeans>() {
                                @Override
                                public int compare(PartiesBeans o1, PartiesBeans o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            });
                            lastSelectedMenuNo = 0;
                            loadFirstPage(partiesBeansArrayList, "");
                        } else if (id == R.id.sort_ztoa_menu) {

                            item.setChecked(!item.isChecked());
                            Collections.sort(partiesBeansArrayList, new Comparator<PartiesBeans>() {
                                @Override
                                public int compare(PartiesBeans o1, PartiesBeans o2) {
                                    return o2.getName().compareTo(o1.getName());
                                }
                            });
                            lastSelectedMenuNo = 1;
                            loadFirstPage(partiesBeansArrayList, "");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        searchView = (SearchView) activity.findViewById(R.id.searchView);
        searchView.setSearchableInfo(((SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the search view on submit; returning false leaves SearchView's own
                // submit handling in place.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs a new database query by name; the adapter receives the text
                // in uppercase, while the query gets it as typed.
                partiesBeansArrayList = partiesDB.getPartiesRecordsDeActiveByName(selectedCompanyId, newText);
                loadFirstPage(partiesBeansArrayList, newText.toUpperCase());
                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pro_bar);
        // The bar stays visible until loadFirstPage hides it.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) activity.findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(null);

        // This immediate query only decides whether the ad placeholder is filled; the rows first
        // shown come from the delayed reload below.
        partiesBeansArrayList = partiesDB.getPartiesRecordsDeActiveByName(selectedCompanyId, "");
        customerListAdapter = new PaginationDeactiveCustomerListAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(customerListAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public void loadMoreItems() {
                // Raised before the one-second delay and cleared in loadNextPage; the scroll
                // listener reads it through isLoading().
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page reads partiesBeansArrayList as it stands when the
                        // delay ends, so a search or sort made in the meantime is included. The
                        // search text passed is always "".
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
        if (partiesBeansArrayList.size() > 0) {
            FrameLayout adContainerView = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
            Utilities.refreshAd(getActivity(), adContainerView);
        }
        // Runs one second after init with a fresh unfiltered query, so a search or sort made in
        // that second is replaced by the full list in the order the query returns it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                partiesBeansArrayList = partiesDB.getPartiesRecordsDeActiveByName(selectedCompanyId, "");
                loadFirstPage(partiesBeansArrayList, "");
            }
        }, 1000);
        // The banner ad is requested on every start, whether or not the list is empty.
        LoadBanner();
    }

    public void LoadBanner() {
        AdView mAdView = (AdView) root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void BackToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The adapter is refreshed whether or not the delete succeeded.
     */
    public void DeleteFile(File file) {
        file.delete();
        customerListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true for every key, so no key press reaches the default handling, and only the
        // back key does anything.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MoreActivity.class);
        LoadMainActivity(intent);
    }

    /**
     * Applies the saved language as the locale and layout direction of the base context's
     * resources before opening intent and closing this screen. With no settings row it does
     * nothing, so a back press leaves the user here.
     */
    public void LoadMainActivity(Intent intent) {
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null) {
            String language = settingBeans.getLanguge();
            Locale locale = new Locale(language);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale);
            }
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns this activity, so getActivity() inside the anonymous listeners resolves to the outer
     * activity.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has taken it.
        if (initName == this) initName = null;
    }

    /**
     * Hands the whole list and searchText to the adapter, then adds the loading footer while
     * currentPage is at most TOTAL_PAGES. currentPage is not reset here, so a search after
     * scrolling keeps the page count already reached.
     */
    public void loadFirstPage(List<PartiesBeans> rows, String searchText) {
        customerListAdapter.addAll(rows, searchText);
        customerListAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(customerListAdapter);
        if (currentPage <= TOTAL_PAGES) customerListAdapter.addLoadingFooter();
        else isLastPage = true;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the footer and clears isLoading before adding rows, then hands the adapter the whole
     * shared list again rather than a slice for currentPage.
     */
    private void loadNextPage(String searchText) {
        customerListAdapter.removeLoadingFooter();
        isLoading = false;
        customerListAdapter.addAll(partiesBeansArrayList, searchText);
        customerListAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(customerListAdapter);
        // Uses != rather than <=, so the footer is left off and paging ends exactly when
        // currentPage reaches TOTAL_PAGES.
        if (currentPage != TOTAL_PAGES) customerListAdapter.addLoadingFooter();
        else isLastPage = true;
    }

}
