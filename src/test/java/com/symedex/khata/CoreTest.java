/*
 * Tests app start-up routing, the lock table, amount formatting, schema upgrades, ledger summaries
 * and backup restore against the real database classes under Robolectric. A bare Activity built
 * before each test serves as the Context for every database helper and Utilities call, so data
 * inserted earlier in a test method is visible to later steps. startApp drives the splash screen
 * and polls until it has started a screen that names a component. Each routing check then compares
 * that screen against what was stored beforehand.
 */
package com.symedex.khata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.DataBaseManager;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.PartiesDB;
import com.symedex.khata.db.SettingDB;
import com.symedex.khata.db.TransactionDB;
import com.symedex.khata.utility.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The app starts, and the data layer and shared helpers that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Plain activity used as the Context for database helpers; shadowOf(host) also records
     * activities started through it, which the backup test reads.
     */
    private Activity host;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so every test gets a fully started Context.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the app and returns the screen the splash routes to after its wait. */
    private static Intent startApp() throws InterruptedException {
        // Building with setup() runs the splash's onCreate, which begins its routing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        Intent routed = null;
        // Its thread also starts the empty Intent it built first; that one names no screen.
        for (int i = 0; i < 100 && routed == null; i++) {
            // Polls up to 100 times at 100 ms, about ten seconds in all; idling the main looper
            // runs whatever the splash posted there.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started intent each round, keeping the last one that names a component
            // and passing over component-less ones.
            for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) {
                    routed = started;
                }
            }
        }
        // Fails the calling test rather than returning null when nothing was routed within the
        // wait.
        assertNotNull("the splash routed nowhere", routed);
        return routed;
    }

    @Test
    public void splashRoutesByWhatIsStored() throws Exception {
        // With no company stored, a new user must be sent to company registration.
        assertEquals(CompanyRegistrationActivity.class.getName(), startApp().getComponent().getClassName());

        // A company plus a settings row is what the second start needs to reach home, with its
        // check extra set to update.
        new CompanyDB(host).InsertRecord("Acme Traders", "12 Main Road", "", "acme@example.com");
        new SettingDB(host).InsertRecord("Rs", "en", "2024-01-01", "1");
        Intent main = startApp();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("update", main.getStringExtra("check"));

        // With a lock row added to the same data, the test expects the PIN pad with lock=old, so a
        // stored lock outranks the stored company.
        new LockDB(host).InsertRecord("12345", "First school?", "Oak", "usual", "9876543210");
        Intent pin = startApp();
        assertEquals(PinCodeActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("old", pin.getStringExtra("lock"));
    }

    @Test
    public void lockMatchesOnlyItsPinAndIsGoneAfterDelete() {
        LockDB lockDB = new LockDB(host);
        // An empty table gives null from getLock, and InsertRecord is expected to return a
        // positive value.
        assertNull(lockDB.getLock());
        assertTrue(lockDB.InsertRecord("12345", "First school?", "Oak", "usual", "9876543210") > 0);
        // Authentication matches on the PIN alone: a wrong PIN gives null, the right one gives the
        // stored row, checked by its answer.
        assertNull(lockDB.loginAuthentication("54321"));
        assertEquals("Oak", lockDB.loginAuthentication("12345").getLock_answer());

        // After UpdatePassword the old PIN must stop matching and the new one must match.
        lockDB.UpdatePassword("54321");
        assertNull(lockDB.loginAuthentication("12345"));
        assertNotNull(lockDB.loginAuthentication("54321"));

        // DeleteRecord takes no argument and must leave no lock row to read or log in with.
        lockDB.DeleteRecord();
        assertNull(lockDB.getLock());
        assertNull(lockDB.loginAuthentication("54321"));
    }

    @Test
    public void amountsAreGroupedWithTwoDecimals() {
        // Worked cases: 1234.5 gains a comma and a second decimal, 1234567 gets two commas and
        // .00, -250 keeps its sign, and 0 becomes 0.00.
        assertEquals("1,234.50", Utilities.getNumberCommaFormated("1234.5"));
        assertEquals("1,234,567.00", Utilities.getNumberCommaFormated("1234567"));
        assertEquals("-250.00", Utilities.getNumberCommaFormated("-250"));
        assertEquals("0.00", Utilities.getNumberCommaFormated("0"));
    }

    @Test
    public void alterNotebookAddsAMissingColumnOnce() {
        // A throwaway table t with one text column and one row gives the new column an existing
        // row to fill.
        SQLiteDatabase db = new DataBaseManager(host).getDatabaseInit();
        db.execSQL("CREATE TABLE t (a text)");
        db.execSQL("INSERT INTO t (a) VALUES ('x')");
        db.close();

        // Callers hand over a handle they have already closed.
        Utilities.AlterNotebook(db, host, "b", "t", " text", "a", true, "00:00:00");
        // Same column with a different value; the checks below show it neither adds a second
        // column nor overwrites the value from the first call.
        Utilities.AlterNotebook(db, host, "b", "t", " text", "a", true, "11:11:11");

        // Reopens to read what the calls left: two columns, and the existing row holding 00:00:00
        // in b.
        db = new DataBaseManager(host).getDatabaseInit();
        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        assertEquals(2, cursor.getColumnCount());
        cursor.moveToFirst();
        assertEquals("00:00:00", cursor.getString(cursor.getColumnIndex("b")));
        cursor.close();
        db.close();
    }

    /** Summaries and party balances that no screen shows yet: each keeps to its company and party. */
    @Test
    public void summariesAndBalancesKeepToTheirCompanyAndParty() {
        // Two companies and three parties, two under company 1; the calls below rely on them
        // getting ids 1 and 2 and 1 to 3 in insertion order.
        new CompanyDB(host).InsertRecord("Acme Traders", "", "", "");
        new CompanyDB(host).InsertRecord("Beta Stores", "", "", "");
        PartiesDB partiesDB = new PartiesDB(host);
        partiesDB.InsertRecord("1", "Ravi", "2024-03-01", "", "", "", "", "", "", "", "true");
        partiesDB.InsertRecord("1", "Sita", "2024-03-01", "", "", "", "", "", "", "", "true");
        partiesDB.InsertRecord("2", "Mohan", "2024-03-01", "", "", "", "", "", "", "", "true");
        TransactionDB db = new TransactionDB(host);
        // Company 1 gets a 100.5 debit for party 1 and a 40.5 credit for party 2; company 2's 7
        // debit must appear in no result below.
        db.InsertRecord("1", "1", "2024-03-01", "10:00:00", "dr", "goods", "100.5", "0", "100.5", "");
        db.InsertRecord("1", "2", "2024-03-02", "10:00:00", "cr", "payment", "0", "40.5", "40.5", "");
        db.InsertRecord("2", "3", "2024-03-01", "10:00:00", "dr", "goods", "7", "0", "7", "");

        // March rows: the debit shows as 100.50 and the credit as -40.50, two decimals, one row
        // per date.
        assertEquals(Arrays.asList("2024-03-01 100.50", "2024-03-02 -40.50"), db.getTransactionRecordsMonth("1", "03", "2024")
                .stream().map(b -> b.getDate() + " " + b.getBalance()).collect(Collectors.toList()));
        // Per-party totals up to the 31st come back named by party, as 100.5 and -40.5 without
        // padding.
        assertEquals(Arrays.asList("Ravi 100.5", "Sita -40.5"), db.getTransactionRecordsToDatesCategorySummaryAll("1", "2024-03-31")
                .stream().map(b -> b.getDescription() + " " + b.getBalance()).collect(Collectors.toList()));
        // The date-range summary lists the later cr row before the earlier dr row, amounts
        // unsigned with the type kept separate.
        assertEquals(Arrays.asList("2024-03-02 cr 40.5", "2024-03-01 dr 100.5"), db.getTransactionSummaryRecordsToDates("1", "2024-03-01", "2024-03-31")
                .stream().map(b -> b.getDate() + " " + b.getType() + " " + b.getBalance()).collect(Collectors.toList()));
        // Party 1 is receivable 100.5; party 2's payable total comes back signed as -40.5. The
        // 0.001 delta absorbs floating-point rounding.
        assertEquals(100.5, db.getTransactionByReceiavleParties("2024-04-01", "1"), 0.001);
        assertEquals(-40.5, db.getTransactionByPayableParties("2024-04-01", "2"), 0.001);
    }

    @Test
    public void backupRestoresTheBooksAsTheyWereWhenWritten() {
        // With no company stored, export returns an empty path instead of writing a backup.
        assertEquals("", Utilities.exportDBZipReturn(host, "", "SystemCreatedBackup.DB"));

        CompanyDB companyDB = new CompanyDB(host);
        companyDB.InsertRecord("Acme Traders", "12 Main Road", "", "acme@example.com");
        // Once a company exists, export returns the zip's path; its folder name and BAK marker are
        // checked below.
        String path = Utilities.exportDBZipReturn(host, "", "SystemCreatedBackup.DB");
        File backup = new File(path);
        assertTrue(backup.isFile());
        assertEquals("ExampleLedger", backup.getParentFile().getName());
        assertTrue(backup.getName().contains("BAK") && backup.getName().endsWith(".zip"));

        // A company added after the backup is the change the restore must undo.
        companyDB.InsertRecord("Beta Stores", "", "", "");
        assertEquals(2, companyDB.getAllCompanyRecord().size());

        // Restore brings the count back to the one company in the backup, then starts the splash
        // screen through the host.
        Utilities.importDB(host, path);
        ArrayList<PartiesBeans> companies = new CompanyDB(host).getAllCompanyRecord();
        assertEquals(1, companies.size());
        assertEquals("Acme Traders", companies.get(0).getName());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
