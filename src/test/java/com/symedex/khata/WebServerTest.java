package com.symedex.khata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.ui.webserver.WebServerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The web server screen as a user meets it: opened from More, started, then asked for its page and
 * reports at the address it shows, http://127.0.0.1:8080/ and the server's key. The books are
 * written with the same values the company, party and transaction screens write.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    /**
     * Dates in yyyy-MM-dd and time in 12-hour form with AM/PM, the forms stored in transaction
     * rows; yesterday is exactly 24 hours earlier.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    private final String time = new SimpleDateFormat("hh:mm:ss a").format(new Date());

    /**
     * Set by books() and used as the Context for the database classes and for reading resources.
     */
    private MoreActivity more;
    /**
     * Set by startServer() and read by stopServer(); it stays null if a test stops before the
     * server starts.
     */
    private Fragment fragment;
    /** The path after the port in the address the screen shows, with its key. */
    private String shownPath = "/";

    /** A new user's books: company "Acme Traders" and, when asked, Ravi and Sita. */
    private void books(boolean parties, String ravisOpeningDate) {
        // The More screen is built first so it can be both the database Context and the place the
        // web server button is pressed.
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        new CompanyDB(more).InsertRecord("Acme Traders", "", "", "");
        new SettingDB(more).InsertRecord("&", "en", today, "1");
        if (!parties) {
            return;
        }
        PartiesDB partiesDB = new PartiesDB(more);
        TransactionDB transactionDB = new TransactionDB(more);
        // Ravi's opening row takes its date from the argument, so one test can place it yesterday.
        partiesDB.InsertRecord("1", "Ravi", today, "", "", "", "", "150", "", "", "true");
        transactionDB.InsertRecord("1", "1", ravisOpeningDate, time, "dr", "Opening Balance", "150.00", "0.00", "0", "op");
        partiesDB.InsertRecord("1", "Sita", today, "", "", "", "", "", "", "", "true");
        // The second argument ties a row to a party, 1 Ravi and 2 Sita: the category 1 report
        // lists the opening and goods rows but not the payment. Amounts are stored as written,
        // "250" and "0.0", and the detail report shows them that way.
        transactionDB.InsertRecord("1", "1", today, time, "dr", "goods", "250", "0.0", "250", "");
        transactionDB.InsertRecord("1", "2", today, time, "cr", "payment", "0.0", "75", "75", "");
    }

    /** Opens the screen from the More button and presses start. */
    private TextView startServer() {
        more.findViewById(R.id.webserver_btn).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(WebServerActivity.class.getName(), intent.getComponent().getClassName());
        WebServerActivity activity = Robolectric.buildActivity(WebServerActivity.class, intent).setup().get();
        // The first fragment holds the httpServerSocket field that stopServer() closes.
        fragment = activity.getSupportFragmentManager().getFragments().get(0);
        ((Button) activity.findViewById(R.id.serverStartBtn)).performClick();
        TextView address = activity.findViewById(R.id.serverIp_txt);
        String shown = address.getText().toString();
        // Keeps everything after ":8080"; a label ending in ":8080/x" gives "/x", and queries are
        // appended directly to it.
        shownPath = shown.substring(shown.indexOf(":8080") + 5).trim();
        return address;
    }

    private String get(String query) throws Exception {
        // The server may not be listening when the click returns, so a refused connection is
        // retried every 100 ms, 51 tries in all, about five seconds; any other error ends the
        // test.
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + shownPath + query).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // getInputStream throws for an error status, so reaching this line means a success
                // code, which must be exactly 200.
                assertEquals(200, connection.getResponseCode());
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (ConnectException notListeningYet) {
                if (attempt == 50) {
                    throw notListeningYet;
                }
                Thread.sleep(100);
            }
        }
    }

    private String report(int number, String category, String from, String to) throws Exception {
        // Years is always the current calendar year.
        return get("?reports=" + number + "&category=" + category + "&Years=" + Calendar.getInstance().get(Calendar.YEAR)
                + "&fromDate=" + from + "&toDate=" + to);
    }

    @After
    public void stopServer() throws Exception {
        if (fragment != null) {
            // Reads the private socket field by reflection and closes it, freeing port 8080.
            Field field = fragment.getClass().getDeclaredField("httpServerSocket");
            field.setAccessible(true);
            ServerSocket socket = (ServerSocket) field.get(fragment);
            if (socket != null) {
                socket.close();
            }
        }
    }

    @Test
    public void startedServerServesTheFormOfReportsPartiesAndYears() throws Exception {
        books(true, today);
        TextView address = startServer();
        assertTrue(address.getText().toString().contains(":8080"));

        String page = get("");
        // The page is a GET form with one option for each report name, a category select listing
        // the parties by id, a year select and two date fields, and no table until a report is
        // asked for.
        assertTrue(page, page.contains("<form method=\"get\""));
        for (String name : more.getResources().getStringArray(R.array.webserver_report_arrays)) {
            assertTrue(name, page.contains(">" + name + "</option>"));
        }
        assertTrue(page.contains("<option value=\"1\">To dates Detail Report</option>"));
        assertTrue(page.contains("<select name=\"category\"><option value=\"1\">Ravi</option><option value=\"2\">Sita</option></select>"));
        for (String year : more.getResources().getStringArray(R.array.year_arrays)) {
            assertTrue(year, page.contains("<option>" + year + "</option>"));
        }
        assertTrue(page.contains("<select name=\"Years\">"));
        assertTrue(page.contains("name=\"fromDate\"") && page.contains("name=\"toDate\""));
        assertFalse(page.contains("<table"));
    }

    /** The address shown carries the server's key; a request that lacks it is refused. */
    @Test
    public void requestsWithoutTheShownKeyGetNoData() throws Exception {
        books(true, today);
        startServer();
        // With the shown path the request succeeds; without it even the bare root gets 403, which
        // getResponseCode reports without throwing.
        assertTrue(get("").contains("Ravi"));
        for (String bare : new String[] {"/", "/?reports=1&fromDate=" + today + "&toDate=" + today}) {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + bare).openConnection();
            assertEquals(403, connection.getResponseCode());
        }
    }

    @Test
    public void detailReportListsTodaysEntriesWithOpeningAndRunningBalance() throws Exception {
        books(true, today);
        startServer();
        String page = report(1, "", today, today);
        assertTrue(page, page.contains("<th>Opening</th><th>Income</th><th>Expense</th><th>Balance</th>"));
        // Columns are party, date, opening, income, expense, balance; the balance runs 0 + 150 =
        // 150, then 150 + 250 = 400, then 400 - 75 = 325.
        assertTrue(page, page.contains("<tr><td>Ravi</td><td>" + today + "</td><td>0.00</td><td>150.00</td><td>0.00</td><td>150.00</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Ravi</td><td>" + today + "</td><td>150.00</td><td>250</td><td>0.0</td><td>400.00</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Sita</td><td>" + today + "</td><td>400.00</td><td>0.0</td><td>75</td><td>325.00</td></tr>"));
    }

    @Test
    public void summaryReportGivesTodaysTotals() throws Exception {
        books(true, today);
        startServer();
        // One row per party per day: Ravi's income is 150 + 250 = 400.
        String page = report(2, "", today, today);
        // SQLite's sums come back as "400" or "400.0" depending on the host's SQLite
        // one row a party a day, Sita's opening carried from Ravi's closing
        assertTrue(page, page.matches("(?s).*<tr><td>Ravi</td><td>" + today + "</td><td>0.00</td><td>400(\\.0)?</td><td>0(\\.0)?</td><td>400.00</td></tr>"
                + "<tr><td>Sita</td><td>" + today + "</td><td>400.00</td><td>0(\\.0)?</td><td>75(\\.0)?</td><td>325.00</td></tr>.*"));
    }

    @Test
    public void categoryDetailReportListsRavisEntriesWithTheirAmounts() throws Exception {
        books(true, today);
        startServer();
        // Report 4 for category 1 lists only Ravi's entries, each amount with two decimals.
        String page = report(4, "1", today, today);
        assertTrue(page, page.contains("<th>Date</th><th>Description</th><th>Amount</th>"));
        assertTrue(page, page.contains("<tr><td>" + today + "</td><td>Opening Balance</td><td>150.00</td></tr>"));
        assertTrue(page, page.contains("<tr><td>" + today + "</td><td>goods</td><td>250.00</td></tr>"));
        assertFalse(page, page.contains("payment") || page.contains("null"));
    }

    @Test
    public void yearlyReportShowsThisMonthsIncomeAndExpense() throws Exception {
        books(true, today);
        startServer();
        String page = report(3, "", today, today);
        // The row label is year, comma and short English month name; income 150 + 250 = 400.00,
        // expense 75.00, balance 325.00.
        String month = new SimpleDateFormat("yyyy,MMM", Locale.ENGLISH).format(new Date());
        assertTrue(page, page.contains("<tr><td>" + month + "</td><td>400.00</td><td>75.00</td><td>325.00</td></tr>"));
    }

    @Test
    public void withNoPartyThePageAsksForRecordsFirst() throws Exception {
        books(false, today);
        startServer();
        // With no party, both the page and any report return only this text.
        assertEquals("No Data Found First Maintain records", get(""));
        assertEquals("No Data Found First Maintain records", report(1, "", today, today));
    }

    @Test
    public void detailReportCarriesEarlierEntriesForwardAsOpeningAndAnEmptyRangeShowsNoTable() throws Exception {
        books(true, yesterday);
        startServer();
        // Ravi's opening falls yesterday, so today's goods row opens at 150.00 and no row of
        // yesterday is listed.
        String page = report(1, "", today, today);
        assertTrue(page, page.contains("<tr><td>Ravi</td><td>" + today + "</td><td>150.00</td><td>250</td><td>0.0</td><td>400.00</td></tr>"));
        assertFalse(page, page.contains("<td>" + yesterday + "</td>"));

        String empty = report(1, "", "2000-01-01", "2000-01-31");
        // A range with no entries gives the form back without a table.
        assertTrue(empty, empty.contains("<form method=\"get\"") && !empty.contains("<table"));
    }

    @Test
    public void categorySummaryReportGivesRavisTotalForToday() throws Exception {
        books(true, today);
        startServer();
        String page = report(5, "1", today, today);
        // Report 5 for category 1 sums Ravi's day to 250 from the goods entry only; the 150
        // opening is not part of it.
        assertTrue(page, page.matches("(?s).*<tr><td>" + today + "</td><td>Ravi</td><td>250(\\.0)?</td></tr>.*"));
    }
}
