/*
 * Serves the stored ledger as HTML reports over a small HTTP server on the device's local network,
 * started from a button in this fragment. A click makes a random key, shows the device's
 * site-local addresses with the port and key, and starts HttpServerThread, which accepts
 * connections and hands each socket to its own HttpResponseThread. That thread checks the key,
 * builds a '#'-separated text of report names, company parties and years, appends the report
 * picked by the query string (via getReport and the report methods over TransactionDB and
 * PartiesDB), and hands the parts to HrptechWebViewDiv for the page. The databases, company id and
 * string arrays are set in onCreateView and read by worker threads, so onCreateView must run
 * before any request; onDestroy closes the listening socket to end the accept loop.
 */
package com.symedex.khata.ui.webserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symedex.khata.R;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.beans.TransactionBeans;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.html.HrptechWebViewDiv;
import com.symedex.khata.utility.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;

public class WebServerFragment extends Fragment
{
    /**
     * Listening socket, created inside HttpServerThread.run and closed in onDestroy; closing it
     * makes the blocked accept throw, which ends the server loop.
     */
    ServerSocket httpServerSocket;
    /**
     * Kept so a second click can see whether a server is still running and skip starting another
     * one on the same port.
     */
    HttpServerThread httpServerThread;
    // Made at each start and shown in the address: a request without it is refused.
    String serverKey = "";

    TextView ipServerTxt;
    TransactionDB transactionDB;
    PartiesDB partiesDB;

    Button startServerBen;
    View root;

    String companyId = "";
    SettingDB settingDB;

    /**
     * Used only for row labels; its index plus one is the month number passed to the yearly
     * queries, so its order must stay January to December.
     */
    String[] monthNames = new String[]
            {
                    "Jan",
                    "Feb",
                    "Mar",
                    "Apr",
                    "May",
                    "Jun",
                    "Jul",
                    "Aug",
                    "Sep",
                    "Oct",
                    "Nov",
                    "Dec"
            };

    InterstitialAd mInterstitialAd;
    /**
     * Loaded from resources in onCreateView; the request thread lists them 1-based, and the number
     * a browser sends back is turned into an index here through getReportName.
     */
    String[] reportNames;
    /**
     * Year choices sent to the page as one '|'-separated part of the response header.
     */
    String[] year;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_webserver, container, false);

        ipServerTxt = root.findViewById(R.id.serverIp_txt);


        startServerBen = root.findViewById(R.id.serverStartBtn);

        startServerBen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the previous server thread is alive the click does nothing, so the key and
                // shown address stay as they were; if binding failed the thread has already ended
                // and a new key is made.
                if (httpServerThread != null && httpServerThread.isAlive())
                {
                    return;
                }
                // Masking with Long.MAX_VALUE clears the sign bit, so the base-36 text never
                // starts with '-' and is at most 13 characters.
                serverKey = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
                // getIpAddress can return several "SiteLocalAddress: ..." lines, so the port and
                // key are appended after the last one; the text is replaced by the request log
                // once a request is served.
                ipServerTxt.setText(getIpAddress() + ":" + HttpServerThread.HttpServerPORT + "/" + serverKey + "/\n");
                // A fresh thread is needed each start because a Java Thread cannot be started
                // twice.
                httpServerThread = new HttpServerThread();
                httpServerThread.start();
            }
        });

        transactionDB = new TransactionDB(getActivity());
        partiesDB = new PartiesDB(getActivity());
        settingDB = new SettingDB(getActivity());
        // When no settings row exists, companyId stays empty and every query runs with an empty
        // company id.
        SettingBeans settingBeans = settingDB.getSettings();
        if (settingBeans != null)
        {
            companyId = settingBeans.getCompanyId();
        }
        reportNames = getResources().getStringArray(R.array.webserver_report_arrays);
        year = getResources().getStringArray(R.array.year_arrays);

        // This ad object is replaced at once by the one AdsInit creates; only the later one is
        // loaded.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();
        AdsInit();

        return root;
    }

    @Override
    public void onDestroy()
    {
        // Closing the server socket stops accepting new connections; response threads already
        // running finish on their own.
        super.onDestroy();
        try
        {
            if (httpServerSocket != null)
            {
                httpServerSocket.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates and loads an interstitial; the listener shows it as soon as it is loaded and only
     * then requests the banner, so the banner never loads if the interstitial fails to load.
     */
    public void AdsInit()
    {
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequestFrame = new AdRequest.Builder().build();

        // Request for Ads
        mInterstitialAd.loadAd(adRequestFrame);

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Checked again inside the callback before showing, since show is only valid on a
                // loaded ad.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    LoadBanner();
                }
            }
        });
    }

    /**
     * Needs root to be inflated, which holds because it is reached only from the ad listener set
     * up after inflation.
     */
    public void LoadBanner()
    {
        AdView adView = root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Walks every address of every network interface and keeps only site-local ones (the private
     * IPv4 ranges), one labelled line each; returns an empty string when none exist.
     */
    private String getIpAddress()
    {
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = enumNetworkInterfaces
                        .nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements())
                {
                    InetAddress inetAddress = enumInetAddress.nextElement();

                    if (inetAddress.isSiteLocalAddress())
                    {
                        ip += "SiteLocalAddress: "
                                + inetAddress.getHostAddress() + "\n";
                    }

                }

            }

        }
        catch (SocketException e)
        {
            e.printStackTrace();
            // On failure the error text is returned in place of the address, so the user sees it
            // on screen.
            ip += "Something Wrong! " + e.toString() + "\n";
        }

        return ip;
    }

    /**
     * Maps a display name, compared case-insensitively, to the matching report method; the two
     * budget names and any unknown name yield "", which the caller treats as no report data.
     */
    public String getReport(String reportNmae, String category, String years, String fromDate, String toDate)
    {
        String resuts = "";
        if (reportNmae.equalsIgnoreCase("To dates Detail Report"))
        {
            resuts = DailyTransactionReport(fromDate, toDate);
        }
        else if (reportNmae.equalsIgnoreCase("To dates Summary Report"))
        {
            resuts = MonthlyTransactionReport(fromDate, toDate);
        }
        else if (reportNmae.equalsIgnoreCase("Yearly Report"))
        {
            resuts = YearlyReport(years);
        }
        else if (reportNmae.equalsIgnoreCase("To dates Category Detail Report"))
        {
            resuts = LoadToDateCategoryReport("detail", fromDate, toDate, category);
        }
        else if (reportNmae.equalsIgnoreCase("To dates Category Summary Report"))
        {
            resuts = LoadToDateCategoryReport("sum", fromDate, toDate, category);
        }
        else if (reportNmae.equalsIgnoreCase("Yearly Category Report"))
        {
            resuts = YearlyCategoryReport(years, category);
        }
        else if (reportNmae.equalsIgnoreCase("Monthly Budget Report"))
        {
        }
        else if (reportNmae.equalsIgnoreCase("Yearly Budget Report"))
        {
        }

        return resuts;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the array; the caller's broad
     * catch then leaves the response without a report. An empty array returns "".
     */
    public String getReportName(int index)
    {
        String name = "";
        if (reportNames.length > 0)
        {
            name = reportNames[index];
        }
        return name;
    }

    /**
     * Returns a header part ending in '#', then one '$'-terminated row per transaction with '|'
     * between fields, or "" when the date range holds no transactions.
     */
    public String DailyTransactionReport(String formDate, String toDate)
    {

        ArrayList<TransactionBeans> transactionList = transactionDB.getTransactionRecordsToDates(companyId, formDate, toDate);
        ArrayList<TransactionBeans> tempList = new ArrayList<>();
        // Balance before fromDate, used as the first row's opening.
        double openingAmount = transactionDB.getTransactionByOpeningBalance(formDate, companyId);
        String partsSeparator = "#";
        String itemSeparator = "|";
        String tokenSeparator = "$";
        String result = "Descrption" + itemSeparator + "Date" + itemSeparator + "Opening" + itemSeparator + "Income" + itemSeparator + "Expense" + itemSeparator + "Balance" + partsSeparator;

        double balanc = 0;

        for (int i = 0; i < transactionList.size(); i++)
        {
            TransactionBeans beans = transactionList.get(i);
            // Income and expense are stored as text; a non-numeric value throws
            // NumberFormatException up to the request thread, which then sends no report.
            double amount = Double.parseDouble(beans.getIncome()) - Double.parseDouble(beans.getExpense());

            // Running balance: e.g. opening 100, row 1 income 50 expense 20 gives balance 130; row
            // 2 income 0 expense 30 opens at 130 and closes at 100. Only opening and balance are
            // formatted to two decimals; income and expense are printed as stored.
            if (i == 0)
            {
                balanc = openingAmount + amount;
                result += (beans.getDescription() + itemSeparator + beans.getDate() + itemSeparator + new DecimalFormat("0.00").format(openingAmount)  + itemSeparator + beans.getIncome() + itemSeparator + beans.getExpense() + itemSeparator + new DecimalFormat("0.00").format(balanc) + tokenSeparator);

            }
            else
            {
                // the previous row's balance is this row's opening
                double opening = balanc;
                balanc = balanc + amount;
                result += (beans.getDescription() + itemSeparator + beans.getDate() + itemSeparator + new DecimalFormat("0.00").format(opening) + itemSeparator + beans.getIncome() + itemSeparator + beans.getExpense() + itemSeparator + new DecimalFormat("0.00").format(balanc) + tokenSeparator);

            }

        }

        // An empty result returns "" instead of a bare header, so the response keeps only its
        // three header parts.
        if (transactionList.size() > 0)
        {
            return result;
        }

        return "";
    }

    /**
     * Same running-balance layout as DailyTransactionReport, but over the summary query, so each
     * row is one grouped record rather than one transaction.
     */
    public String MonthlyTransactionReport(String formDate, String toDate)
    {
        ArrayList<TransactionBeans> transactionList = transactionDB.getTransactionRecordsToDatesSummary(companyId, formDate, toDate);
        String result = "";
        double openingAmount = transactionDB.getTransactionByOpeningBalance(formDate, companyId);
        String partsSeparator = "#";
        String itemSeparator = "|";
        String tokenSeparator = "$";
        result = "Description" + itemSeparator + "Date" + itemSeparator + "Opening" + itemSeparator + "Income" + itemSeparator + "Expense" + itemSeparator + "Balance" + partsSeparator;

        double balanc = 0;

        for (int i = 0; i < transactionList.size(); i++)
        {
            TransactionBeans beans = transactionList.get(i);
            double amount = Double.parseDouble(beans.getIncome()) - Double.parseDouble(beans.getExpense());

            if (i == 0)
            {
                balanc = openingAmount + amount;
                result += (beans.getDescription() + itemSeparator + beans.getDate() + itemSeparator + new DecimalFormat("0.00").format(openingAmount)  + itemSeparator + beans.getIncome() + itemSeparator + beans.getExpense() + itemSeparator + new DecimalFormat("0.00").format(balanc) + tokenSeparator);

            }
            else
            {
                // the previous row's balance is this row's opening
                double opening = balanc;
                balanc = balanc + amount;
                result += (beans.getDescription() + itemSeparator + beans.getDate() + itemSeparator + new DecimalFormat("0.00").format(opening) + itemSeparator + beans.getIncome() + itemSeparator + beans.getExpense() + itemSeparator + new DecimalFormat("0.00").format(balanc) + tokenSeparator);

            }

        }
        if (transactionList.size() > 0)
        {
            return result;
        }
        return "";
    }

    /**
     * Always returns a header plus twelve rows, one per month, even when every month is empty, so
     * a year with no data still renders a table.
     */
    public String YearlyReport(String years)
    {
        String partsSeparator = "#";
        String itemSeparator = "|";
        String tokenSeparator = "$";
        String results = "Month" + itemSeparator + "Income" + itemSeparator + "Expense" + itemSeparator + "Balance" + partsSeparator;

        for (int i = 0; i < monthNames.length; i++)
        {
            String month = monthNames[i];
            int monthI = (i + 1);
            // Month number 1 to 12 goes through Utilities.getIndexZero before the query; the
            // bean's income, expense and balance are printed unformatted.
            TransactionBeans beans = transactionDB.getTransactionRecordsYear(companyId, "" + Utilities.getIndexZero(monthI), years);

            // Label is the year text, a comma, then the month name.
            results += (years + "," + month + itemSeparator + beans.getIncome() + itemSeparator + beans.getExpense() + itemSeparator + beans.getBalance() + tokenSeparator);
        }

        return results;
    }

    /**
     * frequency "detail" or "sum" picks the per-transaction or grouped query for one category; any
     * other value leaves the list empty and the method returns "".
     */
    public String LoadToDateCategoryReport(String frequency, String fromDate, String toDate, String cate)
    {
        ArrayList<TransactionBeans> trasactions = new ArrayList<>();
        String result = "";
        String partsSeparator = "#";
        String itemSeparator = "|";
        String tokenSeparator = "$";
        if (frequency.equalsIgnoreCase("detail"))
        {
            trasactions = transactionDB.getTransactionRecordsToDatesCategoryDetail(companyId, fromDate, toDate, cate);
        }
        else if (frequency.equalsIgnoreCase("sum"))
        {
            trasactions = transactionDB.getTransactionRecordsToDatesCategorySummary(companyId, fromDate, toDate, cate);
        }

        result = "Date" + itemSeparator + "Description" + itemSeparator + "Amount" + partsSeparator;


        for (int i = 0; i < trasactions.size(); i++)
        {
            TransactionBeans items = trasactions.get(i);
            // Only the balance is shown as the amount; income and expense are not listed.
            result += (items.getDate() + itemSeparator + items.getDescription() + itemSeparator + items.getBalance() + tokenSeparator);


        }

        if (trasactions.size() > 0)
        {
            return result;
        }
        return "";
    }

    /**
     * category is a party id: it is resolved to a name for the rows, and an unknown id returns ""
     * before any month is queried.
     */
    public String YearlyCategoryReport(String years, String category)
    {
        String partsSeparator = "#";
        String itemSeparator = "|";

        PartiesBeans parties = partiesDB.getPartiesRecordSingle(category);
        if (parties == null)
        {
            return "";
        }

        String cName = parties.getName();

        String result = "Month" + itemSeparator + "Description" + itemSeparator + "Amount" + partsSeparator;

        for (int i = 0; i < monthNames.length; i++)
        {
            String month = monthNames[i];


            int monthI = (i + 1);
            TransactionBeans beans = transactionDB.getTransactionRecordsYearCategory(companyId, "" + Utilities.getIndexZero(monthI), years, category);

            // Twelve rows like the yearly report, each with the party name and that month's
            // balance; rows end with '$' like the other reports.
            result += (years +","+ month+ itemSeparator+ cName + itemSeparator+beans.getBalance()+ "$");
        }

        return result;
    }


    /**
     * Serves one connection: checks the key, builds the response text, writes an HTTP/1.0 reply
     * and closes the socket.
     */
    private class HttpResponseThread extends Thread
    {

        Socket socket;
        String header;
        /**
         * Per-request log; each thread shows only its own line, so the screen keeps the most
         * recent request.
         */
        String msgLog = "";

        HttpResponseThread(Socket socket, String header)
        {
            this.socket = socket;
            this.header = header;
        }

        @Override
        public void run()
        {
            HrptechWebViewDiv webViewDiv = new HrptechWebViewDiv();


            BufferedReader is;
            PrintWriter os;
            String response = "";
            try
            {
                is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Only the first request line is read; headers and body are left unread before the
                // socket is closed.
                String requestLine = is.readLine();
                // The path must begin with the current key followed by '/', so requests carrying a
                // key from an earlier start are refused with 403 and no body.
                if (requestLine == null || !requestLine.startsWith("GET /" + serverKey + "/"))
                {
                    os = new PrintWriter(socket.getOutputStream(), true);
                    os.print("HTTP/1.0 403 Forbidden" + "\r\n");
                    os.print("\r\n");
                    os.flush();
                    socket.close();
                    return;
                }

                String partsSeparator = "#";
                String itemSeparator = "|";
                // Header lists use '&' between entries, unlike the '$' used between report rows.
                String tokenSeparator = "&";

                // response header parts: report list, parties, years; the selected report follows
                String reports = "";
                int i = 0;
                // Produces "1|name&2|name&..." so the page's numbers match getReportName's index
                // plus one.
                for (String list : reportNames)
                {
                    reports += (i + 1) + itemSeparator + reportNames[i] + tokenSeparator;
                    i++;
                }

                reports += partsSeparator;

                // Each party entry is id|name|type; the id is what the page sends back as
                // category.
                ArrayList<PartiesBeans> parties = partiesDB.getPartiesRecords(companyId);
                for (int d = 0; d < parties.size(); d++)
                {
                    reports += parties.get(d).getId() + itemSeparator + parties.get(d).getName() + itemSeparator + parties.get(d).getType() + tokenSeparator;
                }

                reports += partsSeparator;
                i = 0;
                for (String list : year)
                {

                    reports += year[i] + itemSeparator;
                    i++;
                }

                reports += partsSeparator;

                // With no parties the whole header is dropped, leaving only the report text, if
                // any.
                response = "" + (parties.size() < 1 ? "" : reports);
                os = new PrintWriter(socket.getOutputStream(), true);
                try
                {
                    if (!requestLine.equalsIgnoreCase("null"))
                    {
                        if (requestLine.contains("?"))
                        {
                            // Everything after the first '?' is split into '&' pairs; a pair
                            // without '=' gets an empty value, unknown keys are ignored, and a
                            // repeated key keeps its last value.
                            String[] pieces = requestLine.split("\\?");
                            if (pieces.length > 1)
                            {
                                String[] tokens = pieces[1].split("&");
                                // looping through all tokens
                                String reportName = "";
                                String category = "";
                                String years = "";
                                String fromDate = "";
                                String toDate = "";
                                for (String token : tokens)
                                {
                                    String[] subPieces = token.split("=");
                                    String key = URLDecoder.decode(subPieces[0], "UTF-8");
                                    String val = "";
                                    if (subPieces.length > 1)
                                    {
                                        val = URLDecoder.decode(subPieces[1], "UTF-8");
                                    }

                                    if (key.equalsIgnoreCase("reports"))
                                    {
                                        reportName = val;
                                    }
                                    else if (key.equalsIgnoreCase("category"))
                                    {
                                        category = val;
                                    }
                                    else if (key.equalsIgnoreCase("Years"))
                                    {
                                        years = val;
                                    }
                                    else if (key.equalsIgnoreCase("fromDate"))
                                    {
                                        fromDate = val;
                                    }
                                    else if (key.equalsIgnoreCase("toDate"))
                                    {
                                        toDate = val;
                                    }
                                }

                                // reports holds the 1-based number from the list; a missing or
                                // non-numeric value throws NumberFormatException, caught below, so
                                // the page gets the header without a report.
                                response += getReport(getReportName(Integer.parseInt(reportName) - 1), category, years, fromDate, toDate);

                            }
                        }
                    }

                }
                catch (Exception e)
                {
                }

                // The reply is written as plain HTTP/1.0 lines with CRLF, then a blank line before
                // the body.
                os.print("HTTP/1.0 200" + "\r\n");
                os.print("Content type: text/html" + "\r\n");
                os.print("\r\n");
                // Empty only when there are no parties and no report text.
                if (response.equalsIgnoreCase(""))
                {
                    os.print("No Data Found First Maintain records");
                }
                else
                {

                    // Java's split drops trailing empty strings, so header-only text "a#b#c#"
                    // gives 3 parts and header plus report gives 5: list, parties, years, report
                    // header, rows.
                    if (response.split("\\#").length > 1)
                    {
                        if (response.split("\\#").length == 1)
                        {

                            String repots = response.split("\\#")[0];
                        }
                        else if (response.split("\\#").length == 3)
                        {
                            // Header only: parties, report list and years go to the page builder
                            // in that order, with empty report header and rows.
                            webViewDiv.HrptechWebViewLoad(response.split("\\#")[1], response.split("\\#")[0], response.split("\\#")[2], "", "");

                            os.print(webViewDiv.getHtmlCode());
                        }
                        else
                        {
                            try
                            {


                                // Any other count, such as 2 when the header was dropped, makes an
                                // index fail; the exception is swallowed and nothing is printed
                                // after the status lines.
                                webViewDiv.HrptechWebViewLoad(response.split("\\#")[1], response.split("\\#")[0], response.split("\\#")[2], response.split("\\#")[3], response.split("\\#")[4]);
                                os.print(webViewDiv.getHtmlCode());
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                }
                os.flush();
                socket.close();
                // Recorded after closing; getInetAddress still returns the peer address once the
                // socket is closed.
                msgLog += "Request of " + requestLine
                        + " from " + socket.getInetAddress().toString() + "\n";

                try
                {
                    // Views may only be changed on the UI thread; if the fragment is detached,
                    // getActivity() returns null and the resulting exception is swallowed.
                    getActivity().runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            ipServerTxt.setText(msgLog);
                        }
                    });
                }
                catch (Exception e)
                {

                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
                try
                {
                    // Closes the socket on read or write failure so the connection is not left
                    // open.
                    socket.close();
                }
                catch (IOException closing)
                {
                }
            }
        }

    }

    /**
     * Binds the listening socket and loops on accept, giving each connection its own
     * HttpResponseThread so a slow client does not block others.
     */
    private class HttpServerThread extends Thread
    {

        /**
         * Fixed port, also shown in the address text, so starting a second server while one still
         * holds it makes the bind fail.
         */
        static final int HttpServerPORT = 8080;

        @Override
        public void run()
        {
            Socket socket = null;

            try
            {
                // Created here rather than at click time, so a failed bind only prints a stack
                // trace and ends this thread.
                httpServerSocket = new ServerSocket(HttpServerPORT);

                // Exits only through the IOException that accept throws once onDestroy closes the
                // socket.
                while (true)
                {
                    socket = httpServerSocket.accept();

                    // The header argument is always empty; the response thread reads the request
                    // itself.
                    HttpResponseThread httpResponseThread = new HttpResponseThread(socket, "");
                    httpResponseThread.start();
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }


}
