/*
 * Robolectric tests that drive the app's screens the way a new user would: register a company and
 * a party, then check the backups kept in Documents/ExampleLedger, restoring them, sharing and
 * deleting them, switching language, and the modification history. Each test starts from books(),
 * which builds the data through the real screens. It returns the name of the backup file that
 * opening the home screen added. open() builds a screen, while follow() builds whichever screen
 * the previous one started and passes it that intent. The fields screen and historyScreen are set
 * by backupScreen() and history(), so a test must call those before asserting on either field.
 */
package com.symedex.khata;

import static com.symedex.khata.Screens.collect;
import static com.symedex.khata.Screens.findList;
import static com.symedex.khata.Screens.pickParty;
import static com.symedex.khata.Screens.row;
import static com.symedex.khata.Screens.text;
import static com.symedex.khata.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.db.SettingDB;
import com.symedex.khata.ui.backup.BackupRestoreActivity;
import com.symedex.khata.ui.modification.ModficationActivity;
import com.symedex.khata.ui.parties.PartiesActivity;
import com.symedex.khata.ui.transaction.TransactionActivity;
import com.symedex.khata.utility.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Backups, restore, language and the modification history, used as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Same yyyy-MM-dd form the history rows show, for both the entry date and the change date.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * The folder Utilities writes backups to; the tests list and delete its files directly.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS), "ExampleLedger");

    @Before
    public void storageAllowed() {
        // Grants both storage permissions before every test, so screens that check them go on to
        // read and write the Documents folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- backups, language, history ----

    @Test
    public void backupWrittenAtStartIsListedAndRestoreDropsLaterParty() throws Exception {
        // This backup holds the books while Ravi is the only party.
        String atStart = books();
        addParty("Sita");
        // Two parties: Ravi from books() and Sita added after the backup.
        assertEquals("2", text(open(MainActivity.class), R.id.total_customer_txt));
        Dialog list = backupScreen();
        // The backup list's rows show file names, so the new file must appear among them.
        assertTrue(rows(list).contains(atStart));

        // The restore goes through Utilities.importDB, which shows the toast and starts
        // SplashActivity from the backup screen.
        pick(list, atStart, "Restore");
        assertEquals("Backup successfully restored", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        MainActivity home = open(MainActivity.class);
        assertEquals("Acme Traders", text(home, R.id.txtCompanyName));
        // Back to one party: Sita was added after the backup and is gone.
        assertEquals("1", text(home, R.id.total_customer_txt));
    }

    @Test
    public void shareSendsTheBackupFileAndDeleteRemovesIt() throws Exception {
        String atStart = books();
        Dialog list = backupScreen();

        pick(list, atStart, "Share");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file URI for the same zip inside the backup folder.
        assertEquals(Uri.fromFile(new File(folder, atStart)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        pick(list, atStart, "Delete");
        assertFalse(new File(folder, atStart).exists());
        // Both the file and its row disappear.
        assertFalse(rows(list).contains(atStart));
    }

    @Test
    public void freshInstallRestoresFromRegistrationScreen() throws Exception {
        String atStart = books();
        // Only the database goes; the backup in Documents remains.
        uninstall();
        // With no company stored, the splash routes to registration.
        CompanyRegistrationActivity registration = follow(startApp(), CompanyRegistrationActivity.class);
        // A backup exists in the folder, so this opens the list dialog rather than the system
        // picker.
        registration.findViewById(R.id.backup_btn).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(rows(list).contains(atStart));

        pick(list, atStart, "Restore");
        // After the restore a company exists, so the splash now routes to the home screen.
        MainActivity home = follow(startApp(), MainActivity.class);
        assertEquals("Acme Traders", text(home, R.id.txtCompanyName));
        assertEquals("1", text(home, R.id.total_customer_txt));
    }

    @Test
    public void hindiIsStoredAndShownThenEnglishComesBack() throws Exception {
        books();
        MainActivity home = chooseLanguage(R.id.hindi_btn);
        // The setting stores the language code.
        assertEquals("hi", new SettingDB(home).getSettings().getLanguge());
        // The text list is the failure message, so a failing run shows what the screen did
        // display.
        assertTrue(texts(home).toString(), texts(home).contains("पार्टियाँ:"));

        home = chooseLanguage(R.id.english_btn);
        assertEquals("en", new SettingDB(home).getSettings().getLanguge());
        assertTrue(texts(home).toString(), texts(home).contains("Parties:"));
    }

    @Test
    public void editingAnEntryLogsItsLastAmountWithTodaysDate() throws Exception {
        TransactionActivity entry = ravisGoods();
        // The edit button loads this entry back into the form.
        row(entry, R.id.mRecyclerView, "goods").findViewById(R.id.edit_btn).performClick();
        type(entry, R.id.txtBudgetAmount, "300");
        click(entry, R.id.save_btn);
        // Confirms the update dialog that the save raises for a loaded entry.
        answerYes();
        // The list shows the new amount with two decimals.
        assertEquals("300.00", text(row(entry, R.id.mRecyclerView, "goods"), R.id.debit_txt));

        List<List<String>> log = history();
        assertEquals(1, log.size());
        View change = row(historyScreen, R.id.mRecyclerView, "goods");
        assertEquals("RAVI", text(change, R.id.name_txt));
        // The log keeps the amount as it stood before the edit, unformatted: 250, not 300.
        assertEquals("250", text(change, R.id.debit_txt));
        assertEquals(today, text(change, R.id.date_txt));
        assertEquals(today, text(change, R.id.mod_date_txt));
    }

    // ---- faults ----

    /**
     * Without a backup in the folder the system picker opens; the picked backup restores, handed
     * back as a path under the storage root or as an absolute one.
     */
    @Test
    public void registrationWithoutBackupRestoresThePickedFile() throws Exception {
        String atStart = books();
        File picked = new File(Environment.getExternalStorageDirectory(), "Download/" + atStart);
        picked.getParentFile().mkdirs();
        assertTrue(new File(folder, atStart).renameTo(picked));
        // Two forms of document id the picker may hand back: a volume-relative path and a raw
        // absolute path.
        for (String handed : new String[] {"primary:Download/" + atStart, "raw:" + picked.getAbsolutePath()}) {
            // Empties the folder each round, including the backup the home screen wrote in the
            // previous round, so the registration button falls back to the picker.
            for (File f : folder.listFiles()) f.delete();
            uninstall();

            CompanyRegistrationActivity registration = open(CompanyRegistrationActivity.class);
            click(registration, R.id.backup_btn);
            Intent picker = shadowOf(registration).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

            // The id is URI-encoded into an external-storage documents URI, as the system picker
            // would return it.
            shadowOf(registration).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(
                    "content://com.android.externalstorage.documents/document/" + Uri.encode(handed))));
            assertEquals("Backup successfully restored", ShadowToast.getTextOfLatestToast());
            MainActivity home = follow(startApp(), MainActivity.class);
            assertEquals("Acme Traders", text(home, R.id.txtCompanyName));
            assertEquals("1", text(home, R.id.total_customer_txt));
        }
    }

    /** The list's back button closes it and goes back to the menu; nothing is restored. */
    @Test
    public void backupListBackReturnsToMenu() throws Exception {
        books();
        Dialog list = backupScreen();
        list.findViewById(R.id.back_btn).performClick();
        idle();
        assertFalse(list.isShowing());
        assertEquals(MoreActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The backup screen finishes itself after starting the menu.
        assertTrue(screen.isFinishing());
    }

    /** The daily book's edit dialog logs too; saving a new entry logs nothing. */
    @Test
    public void dailyBookEditIsLoggedAndNewEntriesAreNot() throws Exception {
        ravisGoods();
        // Saving a new entry adds nothing to the history.
        assertEquals(0, history().size());

        MainActivity home = open(MainActivity.class);
        click(home, R.id.daily_transaction_btn);
        DailyTransactionActivity book = follow(home, DailyTransactionActivity.class);
        row(book, R.id.mRecyclerView, "goods").findViewById(R.id.edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.txtAmount)).setText("275");
        edit.findViewById(R.id.save_btn).performClick();
        // The longer idle covers the book's 1000 ms refresh after the edit.
        idle();

        List<List<String>> log = history();
        assertEquals(1, log.size());
        // Again the log holds the amount before the change, 250, not 275.
        assertEquals("250", text(row(historyScreen, R.id.mRecyclerView, "goods"), R.id.debit_txt));
    }

    // ---- the user's steps ----

    private ModficationActivity historyScreen;

    /** Registers Acme Traders and party Ravi (opening debit 150); returns the backup the home screen wrote. */
    private String books() {
        CompanyRegistrationActivity registration = open(CompanyRegistrationActivity.class);
        type(registration, R.id.txtCompanyName, "Acme Traders");
        click(registration, R.id.save_btn);
        // Saving the company opens the home screen.
        follow(registration, MainActivity.class);
        addParty("Ravi");
        List<String> before = backups();
        // Opening home writes one backup; the before and after listings isolate its name.
        open(MainActivity.class);
        List<String> after = backups();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    private void addParty(String name) {
        PartiesActivity parties = open(PartiesActivity.class);
        type(parties, R.id.txtCustomerName, name);
        // Only Ravi gets an opening debit of 150; other parties leave it blank.
        type(parties, R.id.txtdebit, name.equals("Ravi") ? "150" : "");
        click(parties, R.id.save_btn);
    }

    private List<String> backups() {
        String[] names = folder.list();
        // list() returns null when the folder does not exist yet, which counts as no backups.
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }

    /** Removes the app's data as an uninstall would; Documents keeps the backups. */
    private static void uninstall() {
        // Deletes only khata.db; the backup folder under Documents is untouched.
        RuntimeEnvironment.getApplication().deleteDatabase(Utilities.DBNAME);
    }

    /**
     * The backup screen last opened; tests read what it started and whether it is finishing.
     */
    private BackupRestoreActivity screen;

    private Dialog backupScreen() {
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.backup_btn);
        screen = follow(more, BackupRestoreActivity.class);
        // The backup list is shown as a dialog on top of that screen.
        return ShadowDialog.getLatestDialog();
    }

    private static MainActivity chooseLanguage(int button) {
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.language_btn);
        ChangeFromMainLangugeActivity language = follow(more, ChangeFromMainLangugeActivity.class);
        click(language, button);
        // The language screen starts a fresh home screen, which is returned so its texts are in
        // the chosen language.
        return follow(language, MainActivity.class);
    }

    /** The books, then on the entry screen Ravi's 250 debit "goods". */
    private TransactionActivity ravisGoods() throws Exception {
        books();
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.transaction_btn);
        TransactionActivity entry = follow(more, TransactionActivity.class);
        // pickParty selects Ravi in the entry screen's party chooser.
        pickParty(entry, "Ravi");
        type(entry, R.id.txtBudgetAmount, "250");
        type(entry, R.id.txtDescription, "goods");
        click(entry, R.id.save_btn);
        // The entry screen stays open, so tests can edit the saved row in its list.
        return entry;
    }

    private List<List<String>> history() {
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.modification_btn);
        historyScreen = follow(more, ModficationActivity.class);
        // Each row comes back as the list of its texts.
        return Screens.rows(historyScreen.<RecyclerView>findViewById(R.id.mRecyclerView));
    }

    /** Taps the backup row's menu button and the menu item with that title. */
    private static void pick(Dialog list, String backup, String title) {
        RecyclerView backups = list.findViewById(R.id.backupList);
        // The row's view button opens a popup menu.
        row(backups, backup).findViewById(R.id.view_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's items sit in a ListView inside the popup's content.
        ListView items = findList(popup.getContentView());
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((MenuItem) adapter.getItem(i)).getTitle().toString())) {
                // Clicking through the ListView fires the same handler a tap on the item would.
                items.performItemClick(adapter.getView(i, null, items), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Fails loudly when the title is absent from the menu.
        throw new AssertionError("no " + title + " in the row's menu");
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Starts the app; returns the splash, which routes from its own thread after its wait. */
    private static Activity startApp() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Intents that earlier screens started are dropped, so the wait sees the splash's own.
        while (shadowOf(splash).getNextStartedActivity() != null) { }
        // Polls for up to 100 rounds of 100 ms until the splash has started its next screen; peek
        // leaves that intent for follow() to read.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // If nothing was started in time, the following follow() fails with "nothing started".
        return splash;
    }

    // ---- reading the screen ----

    /**
     * Longer than Screens.idle(): the daily book refreshes 1000 ms after an edit. Declared here,
     * it and click() below stand in for the Screens ones throughout this class.
     */
    private static void idle() {
        // Runs every main-looper task due within the next 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the screen through create, start and resume; idle() then runs the work it
        // posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Builds the screen that the last action started, skipping intents that name no screen. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing started", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent, so its extras reach it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Gathers the text of every view in the window.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static List<String> rows(Dialog list) {
        List<String> out = new ArrayList<>();
        // Flattens the backup list into one list of strings, so a file name can be looked up with
        // contains.
        for (List<String> row : Screens.rows(list.<RecyclerView>findViewById(R.id.backupList))) out.addAll(row);
        return out;
    }
}
