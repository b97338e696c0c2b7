/*
 * Drives the bookkeeping screens under Robolectric the way a user taps through them, checking the
 * entry screen, the home ledger and its dialogs, the daily book, the deactivated list and the
 * reminder intents. Every test starts from the company made in company(), adds parties with
 * party() and entries with seed() or entryScreen(), and reads results back through the Screens
 * helpers and the local list(). open() builds a fresh activity and drains any intents already
 * queued, while follow() asserts that the next queued intent targets the expected class and builds
 * from it, so a click must come just before follow(). Dialogs are read through
 * ShadowDialog.getLatestDialog(), so each helper acts on the dialog opened by the click right
 * before it, and the local idle() waits long enough for delayed list refreshes to land before
 * assertions.
 */
package com.symedex.khata;

import static com.symedex.khata.Screens.pickParty;
import static com.symedex.khata.Screens.row;
import static com.symedex.khata.Screens.rows;
import static com.symedex.khata.Screens.text;
import static com.symedex.khata.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.symedex.khata.ui.deactive.DeactiveCustomerActivity;
import com.symedex.khata.ui.parties.PartiesActivity;
import com.symedex.khata.ui.transaction.TransactionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Entries, the daily book and the ledger, used as a new user would: company "Acme Traders" with parties Ravi
 * (opening debit 150) and Sita (opening credit 40), then Ravi 250 "goods" as debit and Sita 75
 * "cash" as credit on the entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Formatted as yyyy-MM-dd, the same form the entry screen's date label shows and the form the
     * assertions compare against.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Runs before every test, so each test's books already hold this one company and no parties.
     */
    @Before
    public void company() {
        CompanyRegistrationActivity registration = open(CompanyRegistrationActivity.class);
        type(registration, R.id.txtCompanyName, "Acme Traders");
        registration.findViewById(R.id.save_btn).performClick();
    }

    // ---- entries, daily book, ledger ----

    @Test
    public void entryScreenListsTodaysDebitAndCredit() throws Exception {
        MoreActivity more = open(MoreActivity.class);
        more.findViewById(R.id.transaction_btn).performClick();
        // With a company but no party, the entry button only shows this toast; the assertNull
        // below checks that no screen was queued.
        assertEquals("No Customer Record Found in selected Company\nfirst create customer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());

        // Rows are found by their description text, since both entries sit on today's date.
        TransactionActivity entry = seed();
        assertEquals(today, text(entry, R.id.date_txt));
        View ravi = row(list(entry, R.id.mRecyclerView), "goods");
        assertEquals("Ravi", text(ravi, R.id.name_txt));
        assertEquals("250.00", text(ravi, R.id.debit_txt));
        assertEquals("0.00", text(ravi, R.id.credit_txt));
        View sita = row(list(entry, R.id.mRecyclerView), "cash");
        assertEquals("Sita", text(sita, R.id.name_txt));
        assertEquals("75.00", text(sita, R.id.credit_txt));

        // Another day shows none of today's entries.
        entry.findViewById(R.id.cander_btn).performClick();
        // Month is zero-based as in DatePicker.updateDate, so (2000, 0, 15) shows as 2000-01-15.
        pickDate(2000, 0, 15);
        assertEquals("2000-01-15", text(entry, R.id.date_txt));
        // Nothing was entered on that date, so the list is empty.
        assertEquals(0, rows(list(entry, R.id.mRecyclerView)).size());
    }

    @Test
    public void homeViewShowsPartyEntriesAndDeleteDropsTotal() throws Exception {
        seed();
        MainActivity home = open(MainActivity.class);
        // Income is Ravi's opening debit plus his entry: 150 + 250 = 400.00.
        assertEquals("400.00", text(home, R.id.income_txt));
        row(list(home, R.id.customerLadgerList), "Ravi").findViewById(R.id.view_btn).performClick();
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        RecyclerView entries = detail.findViewById(R.id.mRecyclerView);
        // Ravi's detail lists only his own two rows, the opening balance and "goods"; Sita's
        // credit is not among them.
        assertEquals(2, rows(entries).size());
        assertEquals("150.00", text(row(entries, "Opening Balance"), R.id.debit_txt));

        row(entries, "goods").findViewById(R.id.view_btn).performClick();
        Dialog voucher = ShadowDialog.getLatestDialog();
        assertEquals("Acme Traders", text(voucher.findViewById(R.id.company_txt)));
        assertEquals("Ravi", text(voucher.findViewById(R.id.name_txt)));
        assertEquals("goods", text(voucher.findViewById(R.id.description_txt)));
        assertEquals("250.00", text(voucher.findViewById(R.id.debit_txt)));
        voucher.findViewById(R.id.close_btn).performClick();

        row(entries, "goods").findViewById(R.id.delete_btn).performClick();
        // Deleting uses the confirmDelete message; answer() checks the text before pressing yes.
        answer(true, home.getString(R.string.confirmDelete));
        assertEquals(1, rows(entries).size());
        row(entries, "Opening Balance");
        // With "goods" gone, income falls back to the opening 150.00.
        assertEquals("150.00", text(home, R.id.income_txt));
    }

    @Test
    public void deactivatedPartyLeavesHomeAndComesBack() throws Exception {
        seed();
        MainActivity home = open(MainActivity.class);
        row(list(home, R.id.customerLadgerList), "Sita").findViewById(R.id.deactivateCustomer_btn).performClick();
        // Deactivating asks with the same confirmDelete message as deleting an entry.
        answer(true, home.getString(R.string.confirmDelete));
        assertEquals(1, rows(list(home, R.id.customerLadgerList)).size());
        assertEquals("1", text(home, R.id.total_customer_txt));

        MoreActivity more = open(MoreActivity.class);
        more.findViewById(R.id.deactive_customer_btn).performClick();
        DeactiveCustomerActivity deactivated = follow(more, DeactiveCustomerActivity.class);
        // The deactivated list shows names in upper case, so the row is looked up as "SITA".
        row(list(deactivated, R.id.mRecyclerView), "SITA").findViewById(R.id.deactive_customer_btn).performClick();
        answer(true, deactivated.getString(R.string.confirmActive));
        // The list is read from the instance the class itself reports; after reactivation it holds
        // no one.
        assertEquals(0, rows(list(DeactiveCustomerActivity.getInstance(), R.id.mRecyclerView)).size());

        home = open(MainActivity.class);
        // Sita's credit is her opening 40 plus the 75 "cash" entry, so reactivation brings her
        // entries back with her.
        assertEquals("115.00", text(row(list(home, R.id.customerLadgerList), "Sita"), R.id.credit_txt));
        assertEquals("2", text(home, R.id.total_customer_txt));
    }

    @Test
    public void dailyBookEditShowsTheChange() throws Exception {
        seed();
        DailyTransactionActivity book = dailyBook();
        // Four rows: the two opening balances and the two entries from seed().
        assertEquals(4, rows(list(book, R.id.mRecyclerView)).size());
        row(list(book, R.id.mRecyclerView), "goods").findViewById(R.id.edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog shows the amount as typed, "250", while the list shows "250.00".
        assertEquals("250", text(edit.findViewById(R.id.txtAmount)));
        ((TextView) edit.findViewById(R.id.txtAmount)).setText("260");
        ((TextView) edit.findViewById(R.id.txtDescription)).setText("goods and more");
        edit.findViewById(R.id.save_btn).performClick();
        idle();
        assertFalse(edit.isShowing());
        // Finding the row by its new description proves the description was saved along with the
        // amount.
        View goods = row(list(book, R.id.mRecyclerView), "goods and more");
        assertEquals("260.00", text(goods, R.id.debit_txt));

        goods.findViewById(R.id.viewRecord_btn).performClick();
        // The record dialog reads the saved change, not the earlier 250.
        assertEquals("260.00", text(ShadowDialog.getLatestDialog().findViewById(R.id.debit_txt)));
    }

    @Test
    public void remindersGoOnlyToPartiesWithALongNumber() {
        // Arguments are name, debit, credit and contact. Ravi's five-digit number hides the SMS
        // button and shows the error message instead, while Sita's longer number keeps the button.
        party("Ravi", "", "20", "12345");
        party("Sita", "", "40", "+919876543210");
        MainActivity home = open(MainActivity.class);
        View ravi = row(list(home, R.id.customerLadgerList), "Ravi");
        assertEquals(View.GONE, ravi.findViewById(R.id.sms_btn).getVisibility());
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.error_msg).getVisibility());

        View sita = row(list(home, R.id.customerLadgerList), "Sita");
        sita.findViewById(R.id.sms_btn).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto URI carries the number without its leading '+'.
        assertEquals("smsto:919876543210", sms.getDataString());
        // The message body names the party in upper case.
        assertTrue(sms.getStringExtra("sms_body").contains("SITA"));
        sita.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text must equal the SMS body.
        Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(sms.getStringExtra("sms_body"), whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- faults ----

    @Test
    public void deactivatedListSortsByNameBothWays() {
        // Created out of alphabetical order (Sita, Anil, Ravi), so each sort is visible in the
        // result.
        party("Sita", "", "40", "");
        party("Anil", "10", "", "");
        party("Ravi", "150", "", "");
        MainActivity home = open(MainActivity.class);
        for (String name : new String[]{"Sita", "Anil", "Ravi"}) {
            // The home list is re-read on each pass, because every deactivation removes a row.
            row(list(home, R.id.customerLadgerList), name).findViewById(R.id.deactivateCustomer_btn).performClick();
            answer(true, home.getString(R.string.confirmDelete));
        }
        DeactiveCustomerActivity deactivated = open(DeactiveCustomerActivity.class);
        deactivated.findViewById(R.id.sort_btn).performClick();
        Screens.pickPopup("Name A to Z");
        List<List<String>> shown = rows(list(deactivated, R.id.mRecyclerView));
        assertEquals(3, shown.size());
        // The first cell of each row is the upper-case name; A to Z puts ANIL first and SITA
        // third.
        assertEquals("ANIL", shown.get(0).get(0));
        assertEquals("SITA", shown.get(2).get(0));
        deactivated.findViewById(R.id.sort_btn).performClick();
        Screens.pickPopup("Name Z to A");
        shown = rows(list(deactivated, R.id.mRecyclerView));
        assertEquals("SITA", shown.get(0).get(0));
        assertEquals("ANIL", shown.get(2).get(0));
    }

    @Test
    public void scrolledLedgerKeepsEditAndAdsOnTheirOwnRows() throws Exception {
        // Ten entries with amounts 1 to 10; the party is picked again each time because a save
        // leaves the party field empty.
        party("Ravi", "150", "", "");
        TransactionActivity entry = entryScreen();
        for (int i = 1; i <= 10; i++) {
            pickParty(entry, "Ravi");
            type(entry, R.id.txtBudgetAmount, "" + i);
            type(entry, R.id.txtDescription, "item " + i);
            entry.findViewById(R.id.save_btn).performClick();
        }
        MainActivity home = open(MainActivity.class);
        row(list(home, R.id.customerLadgerList), "Ravi").findViewById(R.id.view_btn).performClick();
        idle();
        RecyclerView entries = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        // Exactly 1080 by 300 pixels, so only a few rows fit and scrolling makes the RecyclerView
        // reuse row views.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 1080, 300);
        // Scroll to the end and back; rows scrolled off lend their views to the rows coming in.
        for (int step = 0; step < 60; step++) {
            // Thirty steps of 100 pixels down, then thirty back up.
            entries.scrollBy(0, step < 30 ? 100 : -100);
            for (int i = 0; i < entries.getChildCount(); i++) {
                View row = entries.getChildAt(i);
                boolean opening = text(row, R.id.name_txt).equals("Opening Balance");
                // Every fourth adapter position carries the ad layout: positions 3, 7 and 11 show
                // it, position 4 does not.
                boolean ad = entries.getChildAdapterPosition(row) % 4 == 3;
                // Only the opening-balance row hides its edit button; checking after every scroll
                // step catches a reused view that keeps the previous row's visibility.
                assertEquals(opening ? View.GONE : View.VISIBLE, row.findViewById(R.id.edit_btn).getVisibility());
                assertEquals(ad ? View.VISIBLE : View.GONE, row.findViewById(R.id.adView_lay).getVisibility());
            }
        }
    }

    @Test
    public void partyUpdateSavesOnlyWhenConfirmed() {
        party("Ravi", "150", "", "");
        PartiesActivity parties = open(PartiesActivity.class);
        // Loads the party with id "1", Ravi as the first one saved, into the form, so save asks to
        // update instead of adding.
        parties.ShowRecordOfCategory("1");
        type(parties, R.id.txtCustomerName, "Ravi Kumar");
        parties.findViewById(R.id.save_btn).performClick();
        answer(false, "Do you want to Update record?");
        // Answering no starts no screen.
        assertNull(shadowOf(parties).getNextStartedActivity());

        parties.findViewById(R.id.save_btn).performClick();
        answer(true, "Do you want to Update record?");
        // Answering yes goes to the home screen, which lists the new name.
        MainActivity home = follow(parties, MainActivity.class);
        row(list(home, R.id.customerLadgerList), "Ravi Kumar");
    }

    @Test
    public void entryScreenRefusesNoPartyAndEmptyAmount() throws Exception {
        party("Ravi", "150", "", "");
        TransactionActivity entry = entryScreen();
        type(entry, R.id.txtBudgetAmount, "90");
        entry.findViewById(R.id.save_btn).performClick();
        // No party was picked, so saving is refused with this toast.
        assertEquals("Accounts not created", ShadowToast.getTextOfLatestToast());

        pickParty(entry, "Ravi");
        type(entry, R.id.txtBudgetAmount, "");
        entry.findViewById(R.id.add_btn).performClick();
        // An empty amount is refused when saving as credit too.
        assertEquals("Enter Amount greater then 0", ShadowToast.getTextOfLatestToast());
        // The one row is Ravi's opening balance, made today; nothing was added.
        assertEquals(1, rows(list(entry, R.id.mRecyclerView)).size());
    }

    @Test
    public void tapOnEmptyPartyFieldListsEveryParty() throws Exception {
        party("Ravi", "150", "", "");
        party("Sita", "", "40", "");
        party("Gopal", "25", "", "");
        TransactionActivity entry = entryScreen();
        // Tapping the empty field offers every party in creation order, not sorted.
        assertEquals(Arrays.asList("Ravi", "Sita", "Gopal"), Screens.tap(entry.findViewById(R.id.category_spnr)));
    }

    @Test
    public void savedEntryLeavesNoPartyForTheNext() throws Exception {
        TransactionActivity entry = seed();
        type(entry, R.id.txtBudgetAmount, "60");
        entry.findViewById(R.id.save_btn).performClick();
        // After seed() the party field is empty again, so this save is refused and the list keeps
        // its four rows.
        assertEquals("Accounts not created", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(list(entry, R.id.mRecyclerView)).size());
    }

    @Test
    public void editOnEntryScreenChangesThatEntryOnly() throws Exception {
        TransactionActivity entry = seed();
        row(list(entry, R.id.mRecyclerView), "goods").findViewById(R.id.edit_btn).performClick();
        // Edit puts the stored amount back in the entry field without decimals.
        assertEquals("250", text(entry, R.id.txtBudgetAmount));
        type(entry, R.id.txtBudgetAmount, "300");

        entry.findViewById(R.id.save_btn).performClick();
        answer(false, "Do you want to update record?");
        // Declining leaves the entry at 250.00.
        assertEquals("250.00", text(row(list(entry, R.id.mRecyclerView), "goods"), R.id.debit_txt));

        // Sita was the last party picked: the update must still go to Ravi's entry.
        entry.findViewById(R.id.save_btn).performClick();
        // The prompt here reads "update" in lower case, unlike the parties screen's "Update".
        answer(true, "Do you want to update record?");
        RecyclerView entries = list(entry, R.id.mRecyclerView);
        assertEquals(4, rows(entries).size());
        assertEquals("Ravi", text(row(entries, "goods"), R.id.name_txt));
        assertEquals("300.00", text(row(entries, "goods"), R.id.debit_txt));
        assertEquals("75.00", text(row(entries, "cash"), R.id.credit_txt));
        assertEquals("Sita", text(row(entries, "cash"), R.id.name_txt));

        // A credit updated with add_btn stays a credit.
        row(entries, "cash").findViewById(R.id.edit_btn).performClick();
        type(entry, R.id.txtBudgetAmount, "80");
        // add_btn is the credit button, and updating a credit entry through it keeps the amount on
        // the credit side.
        entry.findViewById(R.id.add_btn).performClick();
        answer(true, "Do you want to update record?");
        entries = list(entry, R.id.mRecyclerView);
        assertEquals("80.00", text(row(entries, "cash"), R.id.credit_txt));
        assertEquals("0.00", text(row(entries, "cash"), R.id.debit_txt));
    }

    @Test
    public void homeEditChangesOneEntryAndRefusesEmptyAmount() throws Exception {
        seed();
        MainActivity home = open(MainActivity.class);
        row(list(home, R.id.customerLadgerList), "Ravi").findViewById(R.id.view_btn).performClick();
        idle();
        RecyclerView entries = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        // The opening-balance row has no edit button in the home detail dialog.
        assertEquals(View.GONE, row(entries, "Opening Balance").findViewById(R.id.edit_btn).getVisibility());
        row(entries, "goods").findViewById(R.id.edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // This dialog shows the amount with two decimals, unlike the daily book's edit dialog.
        assertEquals("250.00", text(edit.findViewById(R.id.txtAmount)));

        ((TextView) edit.findViewById(R.id.txtAmount)).setText("");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("Enter Amount greater then 0", ShadowToast.getTextOfLatestToast());
        // An empty amount shows the toast and leaves the dialog open.
        assertTrue(edit.isShowing());

        ((TextView) edit.findViewById(R.id.txtAmount)).setText("300");
        edit.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals("300.00", text(row(entries, "goods"), R.id.debit_txt));
        assertEquals("150.00", text(row(entries, "Opening Balance"), R.id.debit_txt));
        // Income is 150 + 300 = 450.00 and expense is Sita's 40 + 75 = 115.00.
        assertEquals("450.00", text(home, R.id.income_txt));
        assertEquals("115.00", text(home, R.id.expense_txt));
    }

    @Test
    public void dailyBookFiltersSearchAndDateRange() throws Exception {
        seed();
        DailyTransactionActivity book = dailyBook();

        menu(book, 0); // name A to Z
        // The first cell of each row is the party name in upper case.
        assertEquals("RAVI", rows(list(book, R.id.mRecyclerView)).get(0).get(0));
        menu(book, 1); // name Z to A
        assertEquals("SITA", rows(list(book, R.id.mRecyclerView)).get(0).get(0));
        menu(book, 4); // debit
        for (List<String> row : rows(list(book, R.id.mRecyclerView))) assertEquals("RAVI", row.get(0));
        // Debit keeps Ravi's two rows, the opening 150 and the 250 entry.
        assertEquals(2, rows(list(book, R.id.mRecyclerView)).size());
        menu(book, 5); // credit
        for (List<String> row : rows(list(book, R.id.mRecyclerView))) assertEquals("SITA", row.get(0));
        // Credit keeps Sita's two rows, the opening 40 and the 75 entry.
        assertEquals(2, rows(list(book, R.id.mRecyclerView)).size());

        ((SearchView) book.findViewById(R.id.searchView)).setQuery("Rav", false);
        // Filtering applies as the query is typed, without submitting; idle() waits for the
        // delayed refresh.
        idle();
        List<List<String>> found = rows(list(book, R.id.mRecyclerView));
        assertEquals(2, found.size());
        for (List<String> row : found) assertEquals("RAVI", row.get(0));

        book.findViewById(R.id.fromDate_txt).performClick();
        pickDate(2000, 0, 1);
        book.findViewById(R.id.toDate_txt).performClick();
        pickDate(2000, 0, 31);
        // Nothing falls in January 2000.
        assertEquals(0, rows(list(book, R.id.mRecyclerView)).size());
        book.findViewById(R.id.toDate_txt).performClick();
        pickDate(2100, 0, 1);
        // All four rows come back, so the date range is applied alone, without the earlier search
        // or credit filter.
        assertEquals(4, rows(list(book, R.id.mRecyclerView)).size());
    }

    @Test
    public void dailyBookSortsByDateInTheMenusOrder() throws Exception {
        TransactionActivity entry = seed();
        // The entry screen's date is set before saving, so "old" is stored under 2000-01-15.
        entry.findViewById(R.id.cander_btn).performClick();
        pickDate(2000, 0, 15);
        pickParty(entry, "Ravi");
        type(entry, R.id.txtBudgetAmount, "5");
        type(entry, R.id.txtDescription, "old");
        entry.findViewById(R.id.save_btn).performClick();
        DailyTransactionActivity book = dailyBook();

        menu(book, 2); // date, oldest first
        // Oldest first puts the 2000-01-15 row on top.
        assertTrue(rows(list(book, R.id.mRecyclerView)).get(0).contains("old"));
        menu(book, 3); // date, newest first
        List<List<String>> rows = rows(list(book, R.id.mRecyclerView));
        assertEquals(5, rows.size());
        // Five rows: seed()'s four plus "old", which is last when newest come first.
        assertTrue(rows.get(4).contains("old"));
    }

    // ---- the user's steps ----

    /** Parties Ravi and Sita, then Ravi 250 "goods" as debit and Sita 75 "cash" as credit. */
    private TransactionActivity seed() throws Exception {
        // Ravi opens with a debit of 150 and Sita with a credit of 40.
        party("Ravi", "150", "", "");
        party("Sita", "", "40", "");
        TransactionActivity entry = entryScreen();
        pickParty(entry, "Ravi");
        type(entry, R.id.txtBudgetAmount, "250");
        type(entry, R.id.txtDescription, "goods");
        // save_btn records a debit entry.
        entry.findViewById(R.id.save_btn).performClick();
        pickParty(entry, "Sita");
        type(entry, R.id.txtBudgetAmount, "75");
        type(entry, R.id.txtDescription, "cash");
        // add_btn records a credit entry.
        entry.findViewById(R.id.add_btn).performClick();
        idle();
        return entry;
    }

    /**
     * An empty string leaves that field blank, so a party has either a debit or a credit opening.
     */
    private void party(String name, String debit, String credit, String contact) {
        PartiesActivity parties = open(PartiesActivity.class);
        type(parties, R.id.txtCustomerName, name);
        type(parties, R.id.txtContact, contact);
        type(parties, R.id.txtdebit, debit);
        type(parties, R.id.txtcredit, credit);
        parties.findViewById(R.id.save_btn).performClick();
    }

    /**
     * Needs at least one party; otherwise the button only shows a toast and follow() finds no
     * intent.
     */
    private TransactionActivity entryScreen() {
        MoreActivity more = open(MoreActivity.class);
        more.findViewById(R.id.transaction_btn).performClick();
        return follow(more, TransactionActivity.class);
    }

    private DailyTransactionActivity dailyBook() {
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.daily_transaction_btn).performClick();
        DailyTransactionActivity book = follow(home, DailyTransactionActivity.class);
        // Let the list's paging run out, as it does while the user looks at the first page.
        for (int i = 0; i < 6; i++) {
            // Reading the rows each time makes the list lay out its current page.
            rows(list(book, R.id.mRecyclerView));
            idle();
        }
        return book;
    }

    /** Opens the daily book's sort menu and taps the item at that position. */
    private static void menu(DailyTransactionActivity book, int position) {
        book.findViewById(R.id.sort_btn).performClick();
        // The sort menu is the application's latest popup window, whose content is a ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Performs the click as a user tap, with the adapter's id for that position.
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        idle();
    }

    private static void pickDate(int year, int month, int day) {
        // Expects the date picker to be the dialog opened by the previous click.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Checks the confirmation's message and answers it. */
    private static void answer(boolean yes, String message) {
        // The latest dialog must be an AlertDialog; its message view is android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    // ---- reading the screen ----

    /**
     * Longer than Screens.idle(): the daily book and the deactivated list refresh 1000 ms after a
     * change. Declared here, it stands in for the Screens one throughout this class.
     */
    private static void idle() {
        // 1500 ms of main-looper time covers the 1000 ms delayed refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Each call builds a new instance, so a screen read earlier does not show later changes and is
     * opened again, as home is in deactivatedPartyLeavesHomeAndComesBack.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        // Screens started before this one are not followed.
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, intent is null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Works for any id whose view is a RecyclerView.
     */
    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
