/*
 * Drives the home flow the way a user would, through real screens under Robolectric: registering,
 * adding companies and parties, filtering, searching, sorting, picking a date and calling a party.
 * The static Screens helpers click views, read text, idle the looper and launch activities. follow
 * chains one screen into the next: it takes the intent the previous screen started, asserts that
 * screen is finishing, and launches the target with the same intent. Row helpers read lists only
 * after laying them out, so assertions see every row the adapter built. PhoneBook answers contacts
 * queries with one fixed row.
 */
package com.symedex.khata;

import static com.symedex.khata.Screens.addParty;
import static com.symedex.khata.Screens.click;
import static com.symedex.khata.Screens.idle;
import static com.symedex.khata.Screens.launch;
import static com.symedex.khata.Screens.pickPopup;
import static com.symedex.khata.Screens.popupTitles;
import static com.symedex.khata.Screens.startedIntent;
import static com.symedex.khata.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.symedex.khata.ui.home.CompanyActivity;
import com.symedex.khata.ui.parties.PartiesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A new user's home screen: registering the first company, the party list with its totals,
 * filters, search, date and sorts, switching and editing companies, adding parties and calling
 * one from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    // ---- first start ----

    @Test
    public void newUserRegistersCompanyAndLandsOnEmptyHome() throws Exception {
        // With nothing stored, the splash must route to registration; awaitStarted waits for its
        // routing to finish.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitStarted(splash);
        assertEquals(CompanyRegistrationActivity.class.getName(), next.getComponent().getClassName());

        CompanyRegistrationActivity reg = Robolectric.buildActivity(CompanyRegistrationActivity.class, next).setup().get();
        // Saving with an empty name only shows a toast and starts nothing.
        click(reg, R.id.save_btn);
        assertEquals("Enter Company Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());

        // register fills name, address and email and saves; a fresh company shows a party count of
        // 0 and an empty list.
        MainActivity main = register(reg);
        assertEquals("Acme Traders", text(main, R.id.txtCompanyName));
        assertEquals("0", text(main, R.id.total_customer_txt));
        assertEquals(Collections.emptyList(), rows(main));

        // Started again, the splash finds the company and goes straight home.
        Intent again = awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("update", again.getStringExtra("check"));
    }

    // ---- home, companies and parties ----

    @Test
    public void homeListShowsBalancesCountTotalsFiltersSearchAndDate() {
        // Opening amounts land in the debit and credit columns: 150 for the first party and 40 for
        // the second give income 150.00 and expense 40.00.
        MainActivity main = addParty(addParty(register(), "Ravi", "150", ""), "Sita", "", "40");

        assertEquals(Arrays.asList("Ravi 150.00 0.00", "Sita 0.00 40.00"), rows(main));
        assertEquals("2", text(main, R.id.total_customer_txt));
        assertEquals("150.00", text(main, R.id.income_txt));
        assertEquals("40.00", text(main, R.id.expense_txt));

        // The plus, minus and zero filters keep debit, credit and nil balances; neither party is
        // nil, so zero empties the list and all restores both.
        click(main, R.id.plus_btn);
        assertEquals(Collections.singletonList("Ravi 150.00 0.00"), rows(main));
        click(main, R.id.minus_btn);
        assertEquals(Collections.singletonList("Sita 0.00 40.00"), rows(main));
        click(main, R.id.zero_btn);
        assertEquals(Collections.emptyList(), rows(main));
        click(main, R.id.all_btn);
        assertEquals(2, rows(main).size());

        SearchView search = main.findViewById(R.id.searchView);
        // The list filters on the name as typed, without submitting; the query is cleared before
        // the date check.
        search.setQuery("Si", false);
        assertEquals(Collections.singletonList("Sita 0.00 40.00"), rows(main));
        search.setQuery("", false);

        // A date before the opening entries: both parties owe nothing yet.
        click(main, R.id.date_btn);
        // The latest dialog is the date picker; month index 0 means January, and idle lets home
        // refresh after OK.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2000-01-01", text(main, R.id.date_txt));
        assertEquals(Arrays.asList("Ravi 0.00 0.00", "Sita 0.00 0.00"), rows(main));
        assertEquals("0.00", text(main, R.id.income_txt));
        assertEquals("0.00", text(main, R.id.expense_txt));
    }

    @Test
    public void companyPopupSwitchesHeaderCountAndList() {
        // Adding a second company makes home switch to it at once.
        MainActivity main = addParty(register(), "Ravi", "150", "");
        main = addCompany(main, "Beta Stores");
        assertEquals("Beta Stores", text(main, R.id.txtCompanyName));

        // The popup lists companies in insertion order; picking one reloads the header, party
        // count and list for it.
        click(main, R.id.showCompany_btn);
        assertEquals(Arrays.asList("Acme Traders", "Beta Stores"), popupTitles());
        pickPopup("Acme Traders");
        assertEquals("Acme Traders", text(main, R.id.txtCompanyName));
        assertEquals("1", text(main, R.id.total_customer_txt));
        assertEquals(Collections.singletonList("Ravi 150.00 0.00"), rows(main));

        click(main, R.id.showCompany_btn);
        // The second company has no parties, so its count, list and income all read zero.
        pickPopup("Beta Stores");
        assertEquals("Beta Stores", text(main, R.id.txtCompanyName));
        assertEquals("0", text(main, R.id.total_customer_txt));
        assertEquals(Collections.emptyList(), rows(main));
        assertEquals("0.00", text(main, R.id.income_txt));
    }

    @Test
    public void companyEditorAddsEditsAndDeletesThroughItsRows() {
        MainActivity main = register();
        // The editor refuses an empty name the same way registration does: a toast, and no new
        // screen.
        CompanyActivity editor = openCompanies(main);
        click(editor, R.id.save_btn);
        assertEquals("Enter Company Name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        main = addCompany(main, "Beta Stores");
        editor = openCompanies(main);
        // Editor rows follow insertion order, so index 1 is the second company.
        assertEquals(Arrays.asList("Acme Traders", "Beta Stores"), companyRows(editor));

        // Edit fills the form from the row; Save updates that company.
        companyRow(editor, 1).findViewById(R.id.edit_btn).performClick();
        assertEquals("Beta Stores", text(editor, R.id.txtCompanyName));
        this.<EditText>view(editor, R.id.txtCompanyName).setText("Beta Mart");
        click(editor, R.id.save_btn);
        assertEquals("Record Updated...!", ShadowToast.getTextOfLatestToast());
        // Saving an edit returns home, now headed by the renamed company.
        main = follow(editor, MainActivity.class);
        assertEquals("Beta Mart", text(main, R.id.txtCompanyName));
        editor = openCompanies(main);
        assertEquals(Arrays.asList("Acme Traders", "Beta Mart"), companyRows(editor));

        // Deleting the company home is showing sends home back to the one that remains.
        companyRow(editor, 1).findViewById(R.id.delete_btn).performClick();
        main = follow(editor, MainActivity.class);
        assertEquals("Acme Traders", text(main, R.id.txtCompanyName));
        editor = openCompanies(main);
        assertEquals(Collections.singletonList("Acme Traders"), companyRows(editor));

        // The last company stays: home always shows one.
        companyRow(editor, 0).findViewById(R.id.delete_btn).performClick();
        assertEquals("At least one company is needed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Reopening the editor confirms the refused delete removed nothing.
        assertEquals(Collections.singletonList("Acme Traders"), companyRows(openCompanies(main)));
    }

    @Test
    public void contactPickerFillsPartyAndHomeRowCallsItOnceAllowed() {
        // Registers PhoneBook under the contacts authority so the pick result's URI resolves to
        // its single row.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        MainActivity main = addParty(register(), "Ravi", "150", "");
        click(main, R.id.addCustomer_btn);
        PartiesActivity parties = follow(main, PartiesActivity.class);

        // The contact button first requests READ_CONTACTS; the test grants it and delivers the
        // result itself with request code 1.
        click(parties, R.id.contact_btn);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(parties).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        parties.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(parties).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The data URI is answered by PhoneBook.query, whose row fills the name and number fields;
        // a credit of 40 is then entered for this party.
        shadowOf(parties).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("Sita", text(parties, R.id.txtCustomerName));
        assertEquals("+919876543210", text(parties, R.id.txtContact));
        this.<EditText>view(parties, R.id.txtcredit).setText("40");
        click(parties, R.id.save_btn);
        main = follow(parties, MainActivity.class);

        // Only a party that owes and has a full number gets call buttons; no row shows WhatsApp
        // unless it qualifies.
        View ravi = homeRow(main, 0), sita = homeRow(main, 1);
        // The first party has no number, so its row hides both buttons, while the second party's
        // row shows them.
        assertEquals(View.GONE, ravi.findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.GONE, ravi.findViewById(R.id.call_btn).getVisibility());
        assertEquals(View.VISIBLE, sita.findViewById(R.id.call_btn).getVisibility());
        assertEquals(View.VISIBLE, sita.findViewById(R.id.share_btn).getVisibility());

        // Without CALL_PHONE the tap requests it with code 9; granting and replaying that result
        // places an ACTION_CALL to the stored number.
        sita.findViewById(R.id.call_btn).performClick();
        assertEquals(9, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(9, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876543210", call.getDataString());

        // Already allowed: the tap dials at once.
        homeRow(main, 1).findViewById(R.id.call_btn).performClick();
        assertEquals("tel:+919876543210", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---- the rules these rest on ----

    @Test
    public void sortMenuOrdersByNameBothWaysAndByAge() {
        // Three parties added in order; the third's 10 joins the first's 150 for the 160.00 income
        // checked later.
        MainActivity main = addParty(addParty(addParty(register(), "Ravi", "150", ""), "Sita", "", "40"), "Anil", "10", "");

        // Sort items are picked from the popup by title; the name sorts are alphabetical both
        // ways.
        sortBy(main, "Name Z to A");
        assertEquals(Arrays.asList("Sita", "Ravi", "Anil"), names(main));
        sortBy(main, "Name A to Z");
        assertEquals(Arrays.asList("Anil", "Ravi", "Sita"), names(main));
        // Most Recent puts the last added first and Oldest reverses that; neither changes the
        // totals.
        sortBy(main, "Most Recent");
        assertEquals(Arrays.asList("Anil", "Sita", "Ravi"), names(main));
        assertEquals("160.00", text(main, R.id.income_txt));
        assertEquals("40.00", text(main, R.id.expense_txt));
        sortBy(main, "Oldest");
        assertEquals(Arrays.asList("Ravi", "Sita", "Anil"), names(main));
        assertEquals("160.00", text(main, R.id.income_txt));
    }

    @Test
    public void partyFormRejectsEmptyAndDuplicateNamesStoringNothing() {
        MainActivity main = addParty(register(), "Ravi", "150", "");
        click(main, R.id.addCustomer_btn);
        PartiesActivity parties = follow(main, PartiesActivity.class);

        // An amount without a name is refused with the enter-customer message.
        this.<EditText>view(parties, R.id.txtdebit).setText("5");
        click(parties, R.id.save_btn);
        assertEquals(parties.getString(R.string.enter_customer), ShadowToast.getTextOfLatestToast());

        // A name matching an existing party is refused too, and the form stays open without
        // starting any screen.
        this.<EditText>view(parties, R.id.txtCustomerName).setText("Ravi");
        click(parties, R.id.save_btn);
        assertEquals(parties.getString(R.string.customer_name_already_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(parties.isFinishing());
        assertNull(shadowOf(parties).getNextStartedActivity());

        // Backing out returns home with still one party, so neither refused save stored anything.
        click(parties, R.id.back_btn);
        main = follow(parties, MainActivity.class);
        assertEquals("1", text(main, R.id.total_customer_txt));
        assertEquals(Collections.singletonList("Ravi 150.00 0.00"), rows(main));
    }

    // ---- the host's contacts: one phone row ----

    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready for queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, returns the same one row;
            // its display_name and data1 values are what appear as name and number.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Sita", "+919876543210"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The test never needs a type, insert, delete or update, so these return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- walking the app's screens ----

    private static MainActivity register() {
        // Starts registration directly, for tests that skip the splash.
        return register(Robolectric.buildActivity(CompanyRegistrationActivity.class).setup().get());
    }

    private static MainActivity register(CompanyRegistrationActivity reg) {
        ((EditText) reg.findViewById(R.id.txtCompanyName)).setText("Acme Traders");
        ((EditText) reg.findViewById(R.id.txtAddress)).setText("12 Main Road");
        ((EditText) reg.findViewById(R.id.txtEmail)).setText("acme@example.com");
        // Saving must open home and finish registration, which follow asserts.
        click(reg, R.id.save_btn);
        return follow(reg, MainActivity.class);
    }

    private static CompanyActivity openCompanies(MainActivity main) {
        // The add-company button opens the company editor.
        click(main, R.id.add_Company_btn);
        return follow(main, CompanyActivity.class);
    }

    private static MainActivity addCompany(MainActivity main, String name) {
        CompanyActivity editor = openCompanies(main);
        ((EditText) editor.findViewById(R.id.txtCompanyName)).setText(name);
        click(editor, R.id.save_btn);
        // Confirms the save made a new record before following to home.
        assertEquals("Record Saved...!", ShadowToast.getTextOfLatestToast());
        return follow(editor, MainActivity.class);
    }

    private static void sortBy(MainActivity main, String title) {
        // Opens the sort popup menu, then picks the item whose title matches.
        click(main, R.id.sort_main_menu);
        pickPopup(title);
    }

    /** Starts the screen that the last action opened, once the screen it left is finishing. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = startedIntent(from, screen);
        // The screen left behind must be finishing, so it does not remain on the back stack under
        // the new one.
        assertTrue(from.isFinishing());
        // Launching with the same intent hands its extras to the new screen.
        return launch(screen, intent);
    }

    /**
     * The splash routes from its own thread after its wait: it starts the next screen, then an
     * empty intent. Waits for both and returns the first.
     */
    private static Intent awaitStarted(Activity splash) throws InterruptedException {
        Intent found = null;
        boolean emptySeen = false;
        // Stops once both the routed intent and the component-less one have been seen, or after
        // 100 polls of 100 ms.
        for (int i = 0; i < 100 && !(found != null && emptySeen); i++) {
            Thread.sleep(100);
            idle();
            Intent intent;
            // Drains all intents started so far; those naming a component are kept, and the last
            // such wins.
            while ((intent = shadowOf(splash).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found = intent;
                } else {
                    emptySeen = true;
                }
            }
        }
        assertNotNull("splash started nothing", found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        // Unchecked cast to whatever view type the caller names; a wrong type fails with
        // ClassCastException where the result is used.
        return (V) activity.findViewById(id);
    }

    /** Lays the list out tall enough for every row and returns its row views, footer left out. */
    private static List<View> laidOut(Activity activity, int listId) {
        List<View> out = new ArrayList<>();
        for (View row : Screens.laidOut(activity, listId)) {
            // Rows without a name_txt, such as the footer, are dropped so indexes line up with
            // listed entries.
            if (row.findViewById(R.id.name_txt) != null) {
                out.add(row);
            }
        }
        return out;
    }

    private static View homeRow(MainActivity main, int index) {
        // Index follows laid-out order, so 1 is the second party shown.
        return laidOut(main, R.id.customerLadgerList).get(index);
    }

    /** Each home row as "name debit credit". */
    private static List<String> rows(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (View row : laidOut(main, R.id.customerLadgerList)) {
            // Joins name, debit and credit with single spaces, for example a party opened with 150
            // debit gives name 150.00 0.00.
            out.add(text(row, R.id.name_txt) + " " + text(row, R.id.debit_txt) + " " + text(row, R.id.credit_txt));
        }
        return out;
    }

    private static List<String> names(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (View row : laidOut(main, R.id.customerLadgerList)) {
            out.add(text(row, R.id.name_txt));
        }
        return out;
    }

    private static View companyRow(CompanyActivity editor, int index) {
        // Index follows the editor's laid-out order, so 1 is the second company.
        return laidOut(editor, R.id.categoryList).get(index);
    }

    private static List<String> companyRows(CompanyActivity editor) {
        List<String> out = new ArrayList<>();
        for (View row : laidOut(editor, R.id.categoryList)) {
            out.add(text(row, R.id.name_txt));
        }
        return out;
    }
}
