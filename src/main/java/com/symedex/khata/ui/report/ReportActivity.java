/*
 * Builds four ledger reports from the local database, shows the chosen one as a table in a
 * RecyclerView, and exports it as a PDF that is either saved or shared. Any change to the report
 * spinner, the party or company pick, a date, the year or the month calls LoadReportByLists. That
 * method picks the rows for the selected report id and hands them to LoadReportsTableRows, which
 * adds a header row, serial numbers and a totals row. DailyTransactionReport then copies the rows
 * into a new adapter. The PDF and share buttons take a second path through getReportSelected,
 * genrateTableData and LoadWhatsPdf. Both paths read the shared fields compRp, companyId and the
 * two date text fields, and getReportSelected must run before clmWidth is read.
 */
package com.symedex.khata.ui.report;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.symedex.custom.KhataAutoComplete;
import com.symedex.khata.MainActivity;
import com.symedex.khata.MoreActivity;
import com.symedex.khata.R;
import com.symedex.khata.beans.PDFHeaderBeans;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.ReportHeaderBeans;
import com.symedex.khata.beans.ReportInfoBeans;
import com.symedex.khata.beans.ReportMasterBeans;
import com.symedex.khata.beans.ReportRowBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.report.DailyReportViewAdapter;
import com.symedex.khata.report.ReportForPdf;
import com.symedex.khata.ui.home.CategoryListAdapter;
import com.symedex.khata.utility.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A plain android.app.Activity, so getActivity() returns the activity itself and serves as the
 * Context for every database, adapter and dialog created here.
 */
public class ReportActivity extends Activity {
    /**
     * One dialog is reused for every export. The export click listeners show it, and LoadWhatsPdf
     * or the listeners' catch blocks hide it.
     */
    ProgressDialog progressBar;
    /**
     * Used only in onCreate, to seed the six date fields from the current day.
     */
    Calendar calendar = null;
    InterstitialAd mInterstitialAd;
    RecyclerView reportList_rec;
    Spinner report_spr, year_spr, month_spr;
    KhataAutoComplete category_spr;
    TextView errorMsg_txt, fromDate_txt, toDate_txt;
    TextView lblYear, lblMonth;
    ImageView pdf_btn, xls_btn;
    LinearLayout lay_date, lay_month, lay_category, fromDate_btn,
    toDate_btn, back_btn;
    /**
     * Starts empty. getReportSelected replaces it with a five-element array for report ids 0 to 3,
     * and the export listeners read the field after that call.
     */
    float[] clmWidth = new float[0];
    /**
     * The party or company picked in the autocomplete. While it is null, the report queries get ""
     * as the party or company id.
     */
    PartiesBeans compRp = null;
    /**
     * Comes from the settings row. It stays "" when no settings exist.
     */
    String companyId = "";
    DailyReportViewAdapter dailyReportViewAdapter;
    CategoryListAdapter categoryViewAdapter;
    /**
     * Both arrays are rebuilt with four entries on each LoadReportByLists call. headerLeg holds
     * relative column weights, which are passed to the adapter as clmWidth.
     */
    String[] headerData = null;
    float[] headerLeg = null;
    Activity root;
    private TransactionDB transactionDB;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    SettingDB settingDB;
    public PartiesDB partiesDB;
    CompanyDB companyDB;
    /**
     * This field holds the display rows built by LoadReportsTableRows.
     */
    ArrayList<TransactionBeans> partiesBeansRows = new ArrayList<>();

    /**
     * A new dialog object is created each time LoadDatePicker runs, so these fields only point at
     * the most recent one.
     */
    DatePickerDialog dateFromPickerDialog, dateToPickerDialog;

    /**
     * The month is zero-based, as Calendar.MONTH and DatePicker use it. The values are updated on
     * each pick, so the picker reopens on the date picked last.
     */
    int yearFrom, monthFrom, dayOfMonthFrom;
    int yearTo, monthTo, dayOfMonthTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report);
        root = this;

        // Parties are read before the views are set up because they fill the first category
        // adapter.
        partiesDB = new PartiesDB(getActivity());
        settingDB = new SettingDB(this);
        SettingBeans settingBeans = settingDB.getSettings();
        ArrayList<PartiesBeans> parties = new ArrayList<>();

        // Without a settings row the parties list stays empty, so the autocomplete starts with no
        // entries.
        if (settingBeans != null) {
            companyId = settingBeans.getCompanyId();
            parties = partiesDB.getPartiesRecords(companyId);
        }
        categoryViewAdapter = new CategoryListAdapter(getActivity(), parties);
        report_spr = root.findViewById(R.id.report_spr);
        // The report names come from report_arrays. ArrayAdapter uses the position as the item id,
        // so getSelectedItemId() in the other methods equals the spinner position 0 to 3.
        ArrayAdapter<String> partyAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.report_arrays));
        partyAdapter.setDropDownViewResource(R.layout.spinner_item);
        report_spr.setAdapter(partyAdapter);

        category_spr = root.findViewById(R.id.category_spr);
        // Any touch opens the dropdown. Returning false lets the normal touch handling, such as
        // focus and cursor placement, still run.
        category_spr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                category_spr.showDropDown();
                return false;
            }
        });

        category_spr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // compRp stays set until another item is picked, or a report change clears it.
                compRp = (PartiesBeans) parent.getItemAtPosition(position);
                // The report reloads at once, so the table follows the new pick.
                LoadReportByLists();
            }
        });

        category_spr.setThreshold(0);
        category_spr.setAdapter(categoryViewAdapter);

        lblYear = root.findViewById(R.id.lbl_year);
        year_spr = root.findViewById(R.id.year_spr);

        // Created once and reused. The message is set here, not on each export.
        progressBar = new ProgressDialog(getActivity());
        progressBar.setMessage("Waiting.....");

        // The year is a four-digit string that is matched against the year spinner's items through
        // Utilities.getIndex.
        String currentYear = new SimpleDateFormat("yyyy").format(new Date());
        year_spr.setSelection(Utilities.getIndex(year_spr, currentYear));
        lblMonth = root.findViewById(R.id.lbl_month);
        month_spr = root.findViewById(R.id.month_spnr);
        // "MM" gives 01 to 12. Subtracting 1 turns it into a zero-based spinner position, so the
        // item at position 0 stands for month 01.
        int currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        month_spr.setSelection(currentMonth - 1);

        lay_category = root.findViewById(R.id.lay_category);
        fromDate_txt = root.findViewById(R.id.fromDate_txt);
        toDate_txt = root.findViewById(R.id.toDate_txt);

        errorMsg_txt = root.findViewById(R.id.error_msg);
        errorMsg_txt.setVisibility(View.GONE);
        // Both fields start on today in yyyy-MM-dd. These strings are what the database queries
        // and ReportForPdf receive, and the date pickers write the same year-month-day shape.
        fromDate_txt.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        toDate_txt.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        fromDate_btn = root.findViewById(R.id.fromDate_btn);
        toDate_btn = root.findViewById(R.id.toDate_btn);

        pdf_btn = root.findViewById(R.id.pdf_btn);
        pdf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a permission is missing, the request is made and this click does nothing
                // more. The export only runs on a later tap, after both permissions are granted.
                if (checkAndRequestPermissions()) {
                    String reportName = (String) report_spr.getSelectedItem();
                    // Showing the dialog is wrapped in a try, so a failure to show it does not
                    // stop the export.
                    try {
                        progressBar.show();
                    } catch (Exception ex) {
                    }
                    // getReportSelected also replaces the clmWidth field. It must run before the
                    // call below, which reads that field.
                    ReportMasterBeans rp = getReportSelected();
                    // getReportSelected returns null for report ids outside 0 to 3, and then no
                    // PDF is built.
                    if (rp != null)
                    {
                        ArrayList<ArrayList<PDFHeaderBeans>> rp_row = new ArrayList<>();
                        ArrayList<PDFHeaderBeans> header = new ArrayList<>();
                        genrateTableData(rp_row, header, clmWidth, rp);
                        try {
                            // false means the PDF is only created and a toast confirms it, with no
                            // sharing.
                            LoadWhatsPdf(false, reportName, clmWidth, rp.getReportInfoBeans(), header, rp_row);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            progressBar.hide();
                        }
                    }
                }
            }
        });

        xls_btn = root.findViewById(R.id.share_btn);
        // Same steps as the PDF button, but isShare is true, so the created file is passed to
        // PdfView's share method.
        xls_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissions()) {
                    String reportName = (String) report_spr.getSelectedItem();
                    try {
                        progressBar.show();
                    } catch (Exception ex) {
                    }
                    ReportMasterBeans rp = getReportSelected();
                    if (rp != null)
                    {
                        ArrayList<ArrayList<PDFHeaderBeans>> rp_row = new ArrayList<>();
                        ArrayList<PDFHeaderBeans> header = new ArrayList<>();
                        genrateTableData(rp_row, header, clmWidth, rp);
                        try {
                            LoadWhatsPdf(true, reportName, clmWidth, rp.getReportInfoBeans(), header, rp_row);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            progressBar.hide();
                        }
                    }
                }
            }
        });

        reportList_rec = root.findViewById(R.id.reportList);
        // Tells the RecyclerView its size does not depend on the adapter contents, which skips
        // re-measuring when the rows change.
        reportList_rec.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        reportList_rec.setLayoutManager(layoutManager);
        lay_date = root.findViewById(R.id.lay_date);
        lay_month = root.findViewById(R.id.lay_month);
        // These match report position 0, which shows only the dates. The report spinner's listener
        // sets the visibility again on every selection.
        lay_month.setVisibility(View.GONE);
        lay_category.setVisibility(View.GONE);

        fromDate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadDatePicker("from");
            }
        });

        toDate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadDatePicker("to");
            }
        });
        // A Spinner also reports its initial selection, so this listener runs the first report
        // load once the layout is done.
        report_spr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = parent.getItemAtPosition(position).toString();
                // Clearing the text and compRp on every report change stops a party id from being
                // used as a company id in report 3, or the reverse in report 1.
                category_spr.setText("");
                compRp = null;
                // The date row is visible for all four reports. Positions 1 and 3 also show the
                // category field and reload its adapter with parties or with companies. Positions
                // 0 and 2 hide it.
                if (position == 0) {
                    lay_date.setVisibility(View.VISIBLE);
                    lblMonth.setVisibility(View.GONE);
                    month_spr.setVisibility(View.GONE);
                    lay_month.setVisibility(View.GONE);
                    lay_category.setVisibility(View.GONE);
                } else if (position == 1) {
                    lay_date.setVisibility(View.VISIBLE);
                    lblMonth.setVisibility(View.GONE);
                    month_spr.setVisibility(View.GONE);
                    lay_month.setVisibility(View.GONE);
                    lay_category.setVisibility(View.VISIBLE);
                    LoadPartiesCompany("party");
                } else if (position == 2) {
                    lay_date.setVisibility(View.VISIBLE);
                    lblMonth.setVisibility(View.GONE);
                    month_spr.setVisibility(View.GONE);
                    lay_month.setVisibility(View.GONE);
                    lay_category.setVisibility(View.GONE);

                } else if (position == 3) {
                    lay_date.setVisibility(View.VISIBLE);
                    lblMonth.setVisibility(View.GONE);
                    month_spr.setVisibility(View.GONE);
                    lay_month.setVisibility(View.GONE);
                    lay_category.setVisibility(View.VISIBLE);
                    LoadPartiesCompany("company");
                }
                LoadReportByLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A new year or month selection reloads the table, just like a date change.
        year_spr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LoadReportByLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Picks made from the dropdown arrive through the item click listener above, which also
        // sets compRp. This listener only reloads.
        category_spr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LoadReportByLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        month_spr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LoadReportByLists();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        transactionDB = new TransactionDB(getActivity());

        // These become the days the two date pickers open on the first time.
        calendar = Calendar.getInstance();
        yearFrom = calendar.get(Calendar.YEAR);
        monthFrom = calendar.get(Calendar.MONTH);
        dayOfMonthFrom = calendar.get(Calendar.DAY_OF_MONTH);
        yearTo = calendar.get(Calendar.YEAR);
        monthTo = calendar.get(Calendar.MONTH);
        dayOfMonthTo = calendar.get(Calendar.DAY_OF_MONTH);

        companyDB = new CompanyDB(getActivity());

        // The on-screen back button goes to MainActivity, while the system back key goes to
        // MoreActivity through onBackPressed.
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent main = new Intent(ReportActivity.this, MainActivity.class);
                LoadMainActivity(main);
            }
        });
        // The banner ad is filled by Utilities.refreshAd inside this placeholder.
        FrameLayout rl_bannerad = root.findViewById(R.id.fl_adplaceholder);
        Utilities.refreshAd(getActivity(),rl_bannerad);

    }

    /**
     * "party" loads the parties of companyId, and "company" loads all companies, both matched
     * without regard to case. Any other value keeps the current adapter and sets it again.
     */
    public void LoadPartiesCompany(String reportName) {
        if (reportName.equalsIgnoreCase("party")) {
            categoryViewAdapter = new CategoryListAdapter(getActivity(), partiesDB.getPartiesRecords(companyId));
        } else if (reportName.equalsIgnoreCase("company")) {
            categoryViewAdapter = new CategoryListAdapter(getActivity(), companyDB.getAllCompanyRecord());
        }
        category_spr.setAdapter(categoryViewAdapter);
    }

    /**
     * Reads the dates and the report selection, sets clmWidth, and asks ReportForPdf for the
     * report content. The widths add up to 420 (50+145+75+75+75), or 430 for report 2, whose first
     * column is 60. It returns null for ids outside 0 to 3.
     */
    public ReportMasterBeans getReportSelected() {
        String reportName = "";
        String year = "";
        String fromDate = fromDate_txt.getText().toString();
        String toDate = toDate_txt.getText().toString();
        ReportMasterBeans rpMaster = null;
        year = year_spr.getSelectedItem().toString();
        ReportForPdf reportForPdf =   new ReportForPdf(getActivity(), transactionDB);
        long reportId = report_spr.getSelectedItemId();
        reportName = (String) report_spr.getSelectedItem();
        // Reports 0 and 2 use only the from date. Reports 1 and 3 use both dates.
        if (reportId == 0) {
            clmWidth = new float[5];
            clmWidth[0] = 50;
            clmWidth[1] = 145;
            clmWidth[2] = 75;
            clmWidth[3] = 75;
            clmWidth[4] = 75;
            rpMaster = reportForPdf.getPartiesLedger(reportName,fromDate);
        } else if (reportId == 1) {
            clmWidth = new float[5];
            clmWidth[0] = 50;
            clmWidth[1] = 145;
            clmWidth[2] = 75;
            clmWidth[3] = 75;
            clmWidth[4] = 75;
            String partiesId = "";
            String partiesName = "";
            // Without a pick, the id and name passed on are both "".
            if (compRp != null) {
                partiesId = compRp.getId();
                partiesName = compRp.getName();
            }
            rpMaster = reportForPdf.getPartiesLedgerDetail(reportName,partiesId,partiesName, fromDate,toDate);
        } else if (reportId == 2) {
            clmWidth = new float[5];
            clmWidth[0] = 60;
            clmWidth[1] = 145;
            clmWidth[2] = 75;
            clmWidth[3] = 75;
            clmWidth[4] = 75;
            rpMaster = reportForPdf.getAllCompanyPartiesLedger(reportName,fromDate);
        } else if (reportId == 3) {
            clmWidth = new float[5];
            clmWidth[0] = 50;
            clmWidth[1] = 145;
            clmWidth[2] = 75;
            clmWidth[3] = 75;
            clmWidth[4] = 75;
            String partiesId = "";
            if (compRp != null) {
                partiesId = compRp.getId();
            }
            // The company detail report always gets an empty name, whether or not a company is
            // picked.
            rpMaster = reportForPdf.getCompanyLedgerDetail(reportName,partiesId,"",fromDate,toDate);
        }
        return rpMaster;
    }

    /**
     * Turns ReportMasterBeans into PDF cell descriptions. Each report row needs at least two
     * cells, because cells 0 and 1 are read for every cell. A row whose first two cells are both
     * empty is a company heading, and all its cells are centered on a green background. Other rows
     * are left-aligned in the first two columns and right-aligned after that. The clmWidth
     * parameter is not read here, and each cell takes its own width from getColumnSize.
     */
    public void genrateTableData(ArrayList<ArrayList<PDFHeaderBeans>> row, ArrayList<PDFHeaderBeans> header, float[] clmWidth, ReportMasterBeans reportMasterBeans) {
        for (int i = 0; i < reportMasterBeans.getHeaderBeansArrayList().size(); i++) {
            ReportHeaderBeans headerCell = reportMasterBeans.getHeaderBeansArrayList().get(i);
            // Header cells use font size 13, style 1, a light gray background and a black border.
            // The first two columns are left-aligned, the rest right-aligned.
            if (i == 0 || i == 1) {
                header.add(getTableValues(headerCell.getName(), PdfPCell.ALIGN_LEFT, BaseColor.BLACK
                        , BaseColor.LIGHT_GRAY, BaseColor.BLACK, 13, 1, headerCell.getColumnSize()));
            } else {
                header.add(getTableValues(headerCell.getName(), PdfPCell.ALIGN_RIGHT, BaseColor.BLACK
                        , BaseColor.LIGHT_GRAY, BaseColor.BLACK, 13, 1, headerCell.getColumnSize()));
            }
        }
        for (int i = 0; i < reportMasterBeans.getListOfRow().size(); i++)
        {
            ReportRowBeans reportRow = reportMasterBeans.getListOfRow().get(i);
            ArrayList<ReportHeaderBeans> listOfStr = reportRow.getListOfStr();
            ArrayList<PDFHeaderBeans> cells = new ArrayList<>();
            for (int j = 0; j < listOfStr.size(); j++)
            {
                ReportHeaderBeans clm = listOfStr.get(j);
                String cName = clm.getName();
                // These two values are the same for every j in a row, so the whole row takes one
                // branch.
                String firstCell = listOfStr.get(0).getName();
                String secondCell = listOfStr.get(1).getName();
                if(firstCell.equalsIgnoreCase("") && secondCell.equalsIgnoreCase(""))
                {
                    if(!cName.equalsIgnoreCase(""))
                    {
                        // For example, a cell "north" becomes the company_name string in upper
                        // case followed by " (NORTH)", in font size 16 and style 1.
                        cName = getActivity().getResources().getString(R.string.company_name).toUpperCase()
                                +" ("+cName.toUpperCase()+")";
                        cells.add(getTableValues(cName, PdfPCell.ALIGN_CENTER, new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorBlack))
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorGreenlights))
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorGreenlights)), 16, 1, clm.getColumnSize()));
                    }else {
                        // Empty cells in a heading row stay blank but keep the green fill, so the
                        // heading spans the row visually.
                        cells.add(getTableValues("", PdfPCell.ALIGN_CENTER, new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorBlack))
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorGreenlights))
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorGreenlights)), 14, 1, clm.getColumnSize()));
                    }
                }else {
                    if (j == 0 || j == 1) {
                        PDFHeaderBeans pdfHeaderBeans = null;
                        // If building the cell throws, the stack trace is printed and a null entry
                        // is added, so the row keeps its cell count.
                        try{
                            pdfHeaderBeans = getTableValues(cName, PdfPCell.ALIGN_LEFT, BaseColor.BLACK
                                    , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorLiteGraytran))
                                    , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorLiteGraytran)), 12, 0, clm.getColumnSize());
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        cells.add(pdfHeaderBeans);

                    } else {
                        // Amount columns are right-aligned, in font size 12 and style 0, the same
                        // as the text columns.
                        cells.add(getTableValues(cName, PdfPCell.ALIGN_RIGHT, BaseColor.BLACK
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorLiteGraytran))
                                , new BaseColor(ContextCompat.getColor(getActivity(), R.color.colorLiteGraytran)), 12, 0, clm.getColumnSize()));
                    }
                }
            }
            // Every row is added, even one with no cells.
            row.add(cells);
        }
    }
    
    private void LoadPdf() {}

    /**
     * The file name is the report name followed by 8 date digits and 6 time digits. HH is the
     * 24-hour clock, so a morning and an evening export get different names.
     */
    private void LoadWhatsPdf(boolean isShare, String reportName, float[] clmWidth, ReportInfoBeans reportInfoBeans, ArrayList<PDFHeaderBeans> header, ArrayList<ArrayList<PDFHeaderBeans>> row) throws Throwable {
        // The PDFViewPage constructor is given the file name, widths, report info, header and
        // rows. isCreated() decides whether to share or show the toast, and when it is false
        // neither happens.
        PdfView pdfView = new PdfView(getActivity());
        String fileName = reportName + new SimpleDateFormat("yyyyMMdd").format(new Date()) + new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());
        PDFViewPage pdfViewPage = new PDFViewPage(getActivity(), fileName, clmWidth, reportInfoBeans, header, row);
        if (pdfViewPage.isCreated()) {
            if (isShare) {
                pdfView.SharePdfToWhatsapp(fileName);
            } else {
                Toast.makeText(getActivity(), "Pdf Created...", Toast.LENGTH_LONG).show();
            }
        }
        // Runs after either branch. An exception from PdfView or PDFViewPage skips this line and
        // reaches the caller's catch, which hides the dialog instead.
        progressBar.hide();
    }

    /**
     * Copies its eight arguments into a new PDFHeaderBeans and does no checks. Align takes
     * PdfPCell alignment constants, and fStyle is passed to the bean as given.
     */
    public PDFHeaderBeans getTableValues(String name, int align, BaseColor fColor, BaseColor bgColor, BaseColor brColor, int fsize, int fStyle, float columnSize) {
        PDFHeaderBeans fb = new PDFHeaderBeans();
        fb.setName(name);
        fb.setAlign(align);
        fb.setFontSize(fsize);
        fb.setFontStyle(fStyle);
        fb.setfColor(fColor);
        fb.setBgColor(bgColor);
        fb.setBrColor(brColor);
        fb.setColumnSize(columnSize);
        return fb;
    }


    /**
     * Returns this activity, so every getActivity() call in this class uses the activity as its
     * Context.
     */
    public Activity getActivity() {
        return this;
    }


    /**
     * Only the missing permissions are requested. The method returns true only when both are
     * already granted.
     */
    private boolean checkAndRequestPermissions() {
        // For example, if read is granted and write is not, only WRITE_EXTERNAL_STORAGE is
        // requested and the method returns false. The answer arrives later in
        // onRequestPermissionsResult.
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // With both granted this calls LoadPdf. The export itself still only runs
                        // when a button is tapped again.
                        LoadPdf();
                    } else {
                        Toast.makeText(getActivity(), "Some permissions are not granted ask again ", Toast.LENGTH_LONG).show();
                        // The rationale check is true when the user has denied a permission but
                        // may still be asked. In that case a dialog offers to ask again, and
                        // otherwise only a toast points to settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        ) {
                            showDialogOK("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // OK repeats the request, and the result comes back
                                                    // through this same method. Cancel does nothing.
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    public void AdsInit() {
        // The listener is attached after loadAd is called. Once the ad is loaded it is shown, and
        // the banner with id adView is loaded. The cast assumes that view exists in the current
        // layout.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    ((AdView) root.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Hands the display rows to a new DailyReportViewAdapter. When called from
     * LoadReportsTableRows, the list always holds at least the header and total rows, so the first
     * branch is taken. headerData, partiesName and the dates are passed in but not read here.
     */
    public void DailyTransactionReport(float[] clmWidth, String[] headerData, ArrayList<TransactionBeans> rows, String partiesName, String startDate, String endDate) {
        // Copying gives the adapter its own list. partiesBeansRows is cleared and refilled on the
        // next load, and a shared list would change under the adapter. Only description, date, tp,
        // dr, cr, income and expense are copied. The name is not copied, because the display rows
        // carry it in description.
        ArrayList<TransactionBeans> copies = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            TransactionBeans tab = rows.get(i);
            TransactionBeans copy = new TransactionBeans();
            copy.setDescription(tab.getDescription());
            copy.setDate(tab.getDate());
            copy.setTp(tab.getTp());
            copy.setDr(tab.getDr());
            copy.setCr(tab.getCr());
            copy.setIncome(tab.getIncome());
            copy.setExpense(tab.getExpense());
            copies.add(copy);
        }
        if (copies.size() > 0) {
            dailyReportViewAdapter = new DailyReportViewAdapter(clmWidth, getActivity(), copies);
            errorMsg_txt.setVisibility(View.GONE);
        } else {
            dailyReportViewAdapter = new DailyReportViewAdapter(clmWidth, getActivity(), new ArrayList<TransactionBeans>());
            errorMsg_txt.setVisibility(View.VISIBLE);
        }
        reportList_rec.setAdapter(dailyReportViewAdapter);
    }

    /**
     * Picks rows for the selected report, sets the header labels and column weights, and passes
     * them to LoadReportsTableRows. Each call rebuilds the whole table from the database.
     */
    public void LoadReportByLists() {
        ArrayList<TransactionBeans> tabList = new ArrayList<>();
        ArrayList<TransactionBeans> comTabList = new ArrayList<>();
        long reportId = report_spr.getSelectedItemId();
        String fromDate = fromDate_txt.getText().toString();
        String toDate = toDate_txt.getText().toString();
        partiesDB.getPartiesRecordsOpening(companyId, fromDate);
        headerData = new String[4];
        headerLeg = new float[4];
        String pId = "";

        // Report 0 is every transaction of the company on the from date. Report 1 is the range for
        // the picked party, report 2 is each company's rows on the from date with a heading for
        // each company, and report 3 is the range for the picked company.
        if (reportId == 0) {
            tabList = transactionDB.getTransactionRecordsDateAll(companyId, fromDate);
            headerData[0] = getActivity().getString(R.string.S_No);
            headerData[1] = getActivity().getString(R.string.customer_name);
            // The weights are relative. 0.60+2.40+0.85+0.85 = 4.70, so the name column takes about
            // half the width.
            headerLeg[0] = (float) 0.60;
            headerLeg[1] = (float) 2.40;
            headerLeg[2] = (float) 0.85;
            headerLeg[3] = (float) 0.85;
        } else if (reportId == 1) {
            if (compRp != null) {
                pId = compRp.getId();
            }

            tabList = transactionDB.getTransactionRecordsToDatesCategoryDetail(companyId, fromDate, toDate, pId);
            headerData[0] = getActivity().getString(R.string.S_No);
            headerData[1] = getActivity().getString(R.string.transaction_date);
            headerLeg[0] = (float) 0.60;
            // Here the weights add up to 5.60, and the second column gets 3.00 of it.
            headerLeg[1] = (float) 3.00;
            headerLeg[2] = (float) 1.00;
            headerLeg[3] = (float) 1.00;
        } else {
            // Each company gets a heading row whose date is the company_name string, and
            // LoadReportsTableRows detects headings by that value. A company with no rows gets no
            // heading. For example, company A with 3 rows and company B with none give 4 rows: A's
            // heading, then its 3 rows.
            if (reportId == 2) {
                ArrayList<PartiesBeans> companies = companyDB.getAllCompanyRecord();
                for (int i = 0; i < companies.size(); i++) {
                    PartiesBeans company = companies.get(i);
                    String cId = company.getId();
                    // The name reads company_name followed by "(NAME)" with the name in upper case
                    // and no space before the bracket, unlike the PDF heading built in
                    // genrateTableData.
                    String pName = getActivity().getString(R.string.company_name) + "(" + company.getName().toUpperCase() + ")";
                    TransactionBeans tb = new TransactionBeans();
                    tb.setDate(getActivity().getString(R.string.company_name));
                    tb.setName(pName);
                    tb.setIncome("0");
                    tb.setExpense("0");
                    ArrayList<TransactionBeans> compTabList = transactionDB.getTransactionRecordsDateAll(cId, fromDate);
                    if (compTabList.size() > 0) {
                        comTabList.add(tb);
                        for (int j = 0; j < compTabList.size(); j++) {
                            comTabList.add(compTabList.get(j));
                        }
                    }
                }
                headerData[0] = getActivity().getString(R.string.S_No);
                headerData[1] = getActivity().getString(R.string.customer_name);
                headerLeg[0] = (float) 0.60;
                headerLeg[1] = (float) 2.40;
                headerLeg[2] = (float) 0.85;
                headerLeg[3] = (float) 0.85;
            } else if (reportId == 3) {
                if (compRp != null) {
                    pId = compRp.getId();
                }
                comTabList = transactionDB.getTransactionRecordsToDatesCompanyDetail(pId, fromDate, toDate);
                headerData[0] = getActivity().getString(R.string.S_No);
                headerData[1] = getActivity().getString(R.string.customer_name);
                headerLeg[0] = (float) 0.60;
                headerLeg[1] = (float) 2.40;
                headerLeg[2] = (float) 0.85;
                headerLeg[3] = (float) 0.85;
            }
            // Reports 2 and 3 fill comTabList and return here. Reports 0 and 1 fall through to the
            // same header labels with tabList.
            headerData[2] = getActivity().getString(R.string.debit);
            headerData[3] = getActivity().getString(R.string.credit);
            LoadReportsTableRows("", headerLeg, headerData, fromDate, toDate, pId, "", "", getActivity(), comTabList);
            return;
        }
        headerData[2] = getActivity().getString(R.string.debit);
        headerData[3] = getActivity().getString(R.string.credit);
        LoadReportsTableRows("", headerLeg, headerData, fromDate, toDate, pId, "", "", getActivity(), tabList);
    }

    /**
     * Fills partiesBeansRows with one header row, one row per input row, and one total row, then
     * shows them. getTransaction's argument order puts the serial number or heading in date, the
     * name in description, the formatted income in dr and the expense in cr. The debit and credit
     * texts go into income and expense. The clmWidth argument here holds the column weights from
     * LoadReportByLists.
     */
    public void LoadReportsTableRows(String partiesName, float[] clmWidth, String headerData[], String startDate, String endDate, String partiesId, String year, String monthNo, Activity root, ArrayList<TransactionBeans> rows) {
        if (partiesBeansRows.size() > 0) {
            partiesBeansRows.clear();
        }
        // The header row holds the S_No and name labels in date and description, and the debit and
        // credit labels in dr and cr.
        partiesBeansRows.add(getTransaction(headerData[0], headerData[1], "", headerData[2], headerData[3], "", ""));
        // Serial numbers start at 1 and count only non-heading rows.
        int id = 1;
        // "0.00" always gives two decimals, using the default locale's decimal symbols.
        DecimalFormat df = new DecimalFormat("0.00");
        double totalIncome = 0, totalExpence = 0;
        for (int i = 0; i < rows.size(); i++) {
            TransactionBeans tab = rows.get(i);
            String cr = "";
            String dr;
            String debitTxt;
            String creditTxt;
            String name;
            String date = "";
            if(tab.getDate()!=null)
                date = tab.getDate();
            // A row whose date is the company_name string (any case) is a heading. It keeps its
            // name, shows no amounts and does not advance the serial number.
            if (date.equalsIgnoreCase(root.getString(R.string.company_name))) {
                name = tab.getName();
                dr = "";
                creditTxt = "";
                debitTxt = "";
            } else {
                // For example, the third non-heading row shows "3", even if heading rows come
                // before it.
                date = id + "";
                name = tab.getName();
                // Income is parsed without a guard, so a null or non-numeric value throws
                // NumberFormatException out of this method. Dr, Expense and Cr are guarded.
                double income = Double.parseDouble(tab.getIncome());
                double debit;
                try {
                    debit = Double.parseDouble(tab.getDr());
                } catch (Exception ex) {
                    debit = 0.0;
                }
                double expence = 0.0, credit;

                // Only values above zero are shown and added to the total. Zero or less leaves
                // the cell blank. For example, incomes of 12.5 and 3 give a total of "15.50".
                if (income > 0) {
                    totalIncome += income;
                    dr = df.format(income);
                } else {
                    dr = "";
                }
                // The Dr value is shown only when above zero. It is not added to any total.
                debitTxt = debit > 0 ? df.format(debit) : "";
                try {
                    // If parsing fails, the empty catch leaves expence at its starting value of
                    // 0.0, so the cell stays blank.
                    expence = Double.parseDouble(tab.getExpense());
                } catch (Exception ex) {
                }
                try {
                    credit = Double.parseDouble(tab.getCr());
                } catch (Exception ex) {
                    credit = 0.0;
                }

                // As with income, only expenses above zero are shown and added to the total.
                if (expence > 0) {
                    totalExpence += expence;
                    cr = df.format(expence);
                } else {
                    cr = "";
                }
                // The Cr value is shown only when above zero. Like Dr, it is not totalled.
                creditTxt = credit > 0 ? df.format(credit) : "";
                id++;
            }
            partiesBeansRows.add(getTransaction(date, name, "", dr, cr, debitTxt, creditTxt));
        }
        // The total row holds only the income and expense sums. With no rows at all, both read
        // "0.00".
        partiesBeansRows.add(getTransaction("", root.getResources().getString(R.string.total), "", df.format(totalIncome) + "", df.format(totalExpence) + "", "", ""));
        DailyTransactionReport(clmWidth, headerData, partiesBeansRows, partiesName, startDate, endDate);
    }

    /**
     * Builds a display row. The caller decides which value goes into which slot, so the slot names
     * do not always match the content, as LoadReportsTableRows shows.
     */
    public TransactionBeans getTransaction(String date, String description, String tp, String dr, String cr, String income, String expence) {
        TransactionBeans tb = new TransactionBeans();
        tb.setDate(date);
        tb.setDescription(description);
        tb.setTp(tp);
        tb.setDr(dr);
        tb.setCr(cr);
        tb.setIncome(income);
        tb.setExpense(expence);
        return tb;
    }

    /**
     * "from" and "to" are matched without regard to case, and any other value opens nothing. Each
     * dialog opens on the date stored for its field.
     */
    public void LoadDatePicker(String option) {
        if (option.equalsIgnoreCase("from")) {
            dateFromPickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Store the selected date values
                    yearFrom = year;
                    monthFrom = monthOfYear;
                    dayOfMonthFrom = dayOfMonth;
                    // Update the TextView to display the selected date
                    fromDate_txt.setText(year  + "-" + Utilities.getIndexZero((monthOfYear + 1)) + "-" + Utilities.getIndexZero(dayOfMonth));
                    // The text is set before the reload because LoadReportByLists reads the dates
                    // from the text fields.
                    LoadReportByLists();
                }
            }, yearFrom, monthFrom, dayOfMonthFrom);

            dateFromPickerDialog.show();
        } else if (option.equalsIgnoreCase("to")) {
            dateToPickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Store the selected date values
                    yearTo = year;
                    monthTo = monthOfYear;
                    dayOfMonthTo = dayOfMonth;
                    // Update the TextView to display the selected date
                    toDate_txt.setText(year + "-"+ Utilities.getIndexZero((monthOfYear + 1)) + "-" + Utilities.getIndexZero(dayOfMonth));
                    // The reload reads the new to date from the text field.
                    LoadReportByLists();

                }
            }, yearTo, monthTo, dayOfMonthTo);

            dateToPickerDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed, so the default back handling of
        // the activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // System back leads to MoreActivity, not to MainActivity as the on-screen back button
        // does.
        Intent main = new Intent(this, MoreActivity.class);
        LoadMainActivity(main);
    }

    /**
     * Applies the saved language to the base context's resources, then starts the given activity
     * and finishes this one. If there is no settings row, nothing happens and the user stays on
     * this screen.
     */
    public void LoadMainActivity(Intent main){
        SettingBeans settingBeans = settingDB.getSettings();
        if(settingBeans!=null){
            Locale locale;
            String languge = settingBeans.getLanguge();
            locale = new Locale(languge);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = locale;
            // Layout direction is set only on API 17 and above, where
            // Configuration.setLayoutDirection exists, so right-to-left languages flip the layout
            // there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(locale);
            }
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            startActivity(main);
            // finish() takes this activity off the back stack, so back from the next screen does
            // not return here.
            finish();
        }
    }
}
