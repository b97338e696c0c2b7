package com.symedex.khata.report;

import android.app.Activity;

import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.ReportHeaderBeans;
import com.symedex.khata.beans.ReportInfoBeans;
import com.symedex.khata.beans.ReportMasterBeans;
import com.symedex.khata.beans.ReportRowBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Builds the reports of ReportActivity for the PDF, in the same order as R.array.report_arrays.
 * Each has five columns: a header row of labels, one row per record and a total row. Debit and
 * credit cells show amounts above zero with two decimals and stay blank otherwise, as on screen.
 * Reports 0 and 1 read the company stored in the settings.
 */
public class ReportForPdf {
    Activity activity;
    TransactionDB transactionDB;
    CompanyDB companyDB;
    String companyId = "";
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * The cells' column widths, as ReportActivity gives them to the PDF table for reports 0, 1
     * and 3.
     */
    float[] clmWidth = {50, 145, 75, 75, 75};

    public ReportForPdf(Activity activity, TransactionDB transactionDB) {
        this.activity = activity;
        this.transactionDB = transactionDB;
        companyDB = new CompanyDB(activity);
        SettingBeans settingBeans = new SettingDB(activity).getSettings();
        if (settingBeans != null) {
            companyId = settingBeans.getCompanyId();
        }
    }

    /**
     * Report 0: every party of the company with its balance as of fromDate, in the debit column
     * when the party owes and in the credit column when it is owed.
     */
    public ReportMasterBeans getPartiesLedger(String reportName, String fromDate) {
        ReportMasterBeans rp = getReport(R.string.customer_name, R.string.rp_contact, R.string.debit, R.string.credit);
        double[] total = new double[2];
        addPartiesRows(rp, transactionDB.getTransactionRecordsDateAll(companyId, fromDate), 1, total);
        addRow(rp, "", getString(R.string.total), "", df.format(total[0]), df.format(total[1]));
        return rp;
    }

    /**
     * Report 1: one party's entries between the two dates.
     */
    public ReportMasterBeans getPartiesLedgerDetail(String reportName, String partiesId, String partiesName, String fromDate, String toDate) {
        ReportMasterBeans rp = getReport(R.string.transaction_date, R.string.rp_description, R.string.debit, R.string.credit);
        ArrayList<TransactionBeans> rows = transactionDB.getTransactionRecordsToDatesCategoryDetail(companyId, fromDate, toDate, partiesId);
        double totalDebit = 0, totalCredit = 0;
        for (int i = 0; i < rows.size(); i++) {
            TransactionBeans tb = rows.get(i);
            totalDebit += Double.parseDouble(tb.getIncome());
            totalCredit += Double.parseDouble(tb.getExpense());
            addRow(rp, (i + 1) + "", tb.getDate(), tb.getDescription(), getAmount(tb.getIncome()), getAmount(tb.getExpense()));
        }
        addRow(rp, "", getString(R.string.total), "", df.format(totalDebit), df.format(totalCredit));
        return rp;
    }

    /**
     * Report 2: report 0 for every company as of fromDate. Each company with parties starts with a
     * heading row holding its name; the serial numbers and the totals run over all companies.
     */
    public ReportMasterBeans getAllCompanyPartiesLedger(String reportName, String fromDate) {
        ReportMasterBeans rp = getReport(R.string.customer_name, R.string.rp_contact, R.string.debit, R.string.credit);
        double[] total = new double[2];
        int serial = 1;
        ArrayList<PartiesBeans> companies = companyDB.getAllCompanyRecord();
        for (int i = 0; i < companies.size(); i++) {
            ArrayList<TransactionBeans> rows = transactionDB.getTransactionRecordsDateAll(companies.get(i).getId(), fromDate);
            if (rows.size() > 0) {
                addHeading(rp, companies.get(i).getName());
                serial = addPartiesRows(rp, rows, serial, total);
            }
        }
        addRow(rp, "", getString(R.string.total), "", df.format(total[0]), df.format(total[1]));
        return rp;
    }

    /**
     * Report 3: every party of one company with its debit and credit sums between the two dates,
     * and the balance of the two.
     */
    public ReportMasterBeans getCompanyLedgerDetail(String reportName, String companyId, String companyName, String fromDate, String toDate) {
        ReportMasterBeans rp = getReport(R.string.customer_name, R.string.debit, R.string.credit, R.string.rp_balance);
        ArrayList<TransactionBeans> rows = transactionDB.getTransactionRecordsToDatesCompanyDetail(companyId, fromDate, toDate);
        double totalDebit = 0, totalCredit = 0;
        for (int i = 0; i < rows.size(); i++) {
            TransactionBeans tb = rows.get(i);
            double debit = Double.parseDouble(tb.getIncome());
            double credit = Double.parseDouble(tb.getExpense());
            totalDebit += debit;
            totalCredit += credit;
            addRow(rp, (i + 1) + "", tb.getName(), getAmount(tb.getIncome()), getAmount(tb.getExpense()), df.format(debit - credit));
        }
        addRow(rp, "", getString(R.string.total), df.format(totalDebit), df.format(totalCredit), df.format(totalDebit - totalCredit));
        return rp;
    }

    /**
     * Adds one row per party of getTransactionRecordsDateAll, numbered from serial, adds the
     * amounts to total (debit, credit) and returns the next serial number.
     */
    private int addPartiesRows(ReportMasterBeans rp, ArrayList<TransactionBeans> rows, int serial, double[] total) {
        for (int i = 0; i < rows.size(); i++) {
            TransactionBeans tb = rows.get(i);
            total[0] += Double.parseDouble(tb.getIncome());
            total[1] += Double.parseDouble(tb.getExpense());
            addRow(rp, serial + "", tb.getName(), tb.getDescription(), getAmount(tb.getIncome()), getAmount(tb.getExpense()));
            serial++;
        }
        return serial;
    }

    /**
     * A report with no rows yet and the header S.No followed by the four given labels.
     */
    private ReportMasterBeans getReport(int label1, int label2, int label3, int label4) {
        ReportMasterBeans rp = new ReportMasterBeans();
        rp.setReportInfoBeans(new ReportInfoBeans());
        String[] labels = {getString(R.string.S_No), getString(label1), getString(label2), getString(label3), getString(label4)};
        ArrayList<ReportHeaderBeans> header = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            header.add(getCell(labels[i], clmWidth[i]));
        }
        rp.setHeaderBeansArrayList(header);
        rp.setListOfRow(new ArrayList<ReportRowBeans>());
        return rp;
    }

    private void addRow(ReportMasterBeans rp, String... cells) {
        ArrayList<ReportHeaderBeans> listOfStr = new ArrayList<>();
        for (int i = 0; i < cells.length; i++) {
            listOfStr.add(getCell(cells[i], clmWidth[i]));
        }
        ReportRowBeans row = new ReportRowBeans();
        row.setListOfStr(listOfStr);
        rp.getListOfRow().add(row);
    }

    /**
     * A heading row: two blank cells, then the name as one cell as wide as the last three
     * columns.
     */
    private void addHeading(ReportMasterBeans rp, String name) {
        ArrayList<ReportHeaderBeans> listOfStr = new ArrayList<>();
        listOfStr.add(getCell("", clmWidth[0]));
        listOfStr.add(getCell("", clmWidth[1]));
        listOfStr.add(getCell(name, clmWidth[2] + clmWidth[3] + clmWidth[4]));
        ReportRowBeans row = new ReportRowBeans();
        row.setListOfStr(listOfStr);
        rp.getListOfRow().add(row);
    }

    private ReportHeaderBeans getCell(String name, float columnSize) {
        ReportHeaderBeans cell = new ReportHeaderBeans();
        cell.setName(name);
        cell.setColumnSize(columnSize);
        return cell;
    }

    /**
     * An amount above zero with two decimals, else blank.
     */
    private String getAmount(String amount) {
        double value = Double.parseDouble(amount);
        return value > 0 ? df.format(value) : "";
    }

    private String getString(int id) {
        return activity.getResources().getString(id);
    }
}
