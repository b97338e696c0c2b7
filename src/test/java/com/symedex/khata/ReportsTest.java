/*
 * Drives the ledger app through Robolectric as a user would, from company registration through the
 * report screen, PDF export and sharing, to the documents screen, and checks what each screen
 * shows. Every test starts with newUser(), which builds two companies and three parties through
 * the real forms, then reaches reports or documents through the More screen. Report rows are read
 * back as pipe-joined cell texts by rows(). Exported files are found in the app's folder under
 * public Documents and read back with iText. The Screens helpers step the main looper after each
 * action so that posted work and list loads finish before anything is asserted.
 */
package com.symedex.khata;

import static com.symedex.khata.Screens.addParty;
import static com.symedex.khata.Screens.click;
import static com.symedex.khata.Screens.follow;
import static com.symedex.khata.Screens.idle;
import static com.symedex.khata.Screens.laidOut;
import static com.symedex.khata.Screens.pickPopup;
import static com.symedex.khata.Screens.popupTitles;
import static com.symedex.khata.Screens.tap;
import static com.symedex.khata.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.symedex.khata.ui.documents.DocumentsActivity;
import com.symedex.khata.ui.home.CompanyActivity;
import com.symedex.khata.ui.report.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reports as a new user meets them: the four reports on screen, the PDF export and share, and the
 * documents screen that lists, opens and deletes the PDFs. The data: company "Acme Traders" with
 * Ravi owing 150.00 and Sita owed 40.00, and "Beta Stores" with Gopal owing 25.00.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Opening entries are dated the day their party is saved, so expected date rows use today's
     * date in the same yyyy-MM-dd form the report shows.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // ---- reports and documents ----

    @Test
    public void report0ListsEveryPartyBalanceWithTotals() {
        ReportActivity report = openReports(newUser());
        // Report 0 covers only the current company, so the second company's party is absent. A
        // zero side is an empty cell, as in the 40.00 credit row, while the total row prints both
        // sums.
        assertEquals(Arrays.asList("S.No|Party Name|Debit|Credit", "1|Ravi|150.00|", "2|Sita||40.00",
                "|Total|150.00|40.00"), rows(report));
    }

    @Test
    public void report1ListsOnePartysEntriesBetweenTheDates() throws Exception {
        ReportActivity report = openReports(newUser());
        // Position 1 is the per-party entries report, so its field then takes a party, not a
        // company.
        selectReport(report, 1);
        pickCategory(report, "Ra", "Ravi");
        assertEquals(Arrays.asList("S.No|Date|Debit|Credit", "1|" + TODAY + "|150.00|", "|Total|150.00|0.00"),
                rows(report));

        // A range that ends before the opening entry holds none of his entries.
        pickDate(report, R.id.fromDate_btn, 2024, 0, 1);
        // Months here are zero-based, as DatePickerDialog takes them: 0 and 11 mean January and
        // December, which the shown from-date 2024-01-01 confirms.
        pickDate(report, R.id.toDate_btn, 2024, 11, 31);
        assertEquals("2024-01-01", text(report, R.id.fromDate_txt));
        // With no rows left, the total row still prints, with 0.00 on both sides.
        assertEquals(Arrays.asList("S.No|Date|Debit|Credit", "|Total|0.00|0.00"), rows(report));
    }

    @Test
    public void report2ShowsEveryCompanyUnderItsHeading() {
        ReportActivity report = openReports(newUser());
        selectReport(report, 2);
        // Heading rows carry a label in the serial column and the upper-cased company name. Serial
        // numbers run on across companies, so the second company's party is 3. Totals add up every
        // company: 150.00 + 25.00 = 175.00 debit.
        assertEquals(Arrays.asList("S.No|Party Name|Debit|Credit",
                "Company|Company(ACME TRADERS)||", "1|Ravi|150.00|", "2|Sita||40.00",
                "Company|Company(BETA STORES)||", "3|Gopal|25.00|",
                "|Total|175.00|40.00"), rows(report));
    }

    @Test
    public void report3ListsOneCompanysParties() throws Exception {
        ReportActivity report = openReports(newUser());
        selectReport(report, 3);
        pickCategory(report, "Be", "Beta Stores");
        assertEquals(Arrays.asList("S.No|Party Name|Debit|Credit", "1|Gopal|25.00|", "|Total|25.00|0.00"),
                rows(report));
        // Picking another company replaces the list rather than adding to it.
        pickCategory(report, "Ac", "Acme Traders");
        assertEquals(Arrays.asList("S.No|Party Name|Debit|Credit", "1|Ravi|150.00|", "2|Sita||40.00",
                "|Total|150.00|40.00"), rows(report));
    }

    @Test
    public void reportChangeDropsTheCompanyPicked() throws Exception {
        ReportActivity report = openReports(newUser());
        AutoCompleteTextView field = report.findViewById(R.id.category_spr);
        selectReport(report, 3);
        // Under report 3 the field suggests companies.
        assertEquals(Arrays.asList("Acme Traders", "Beta Stores"), tap(field));
        pickPopup("Acme Traders");
        selectReport(report, 1);
        // Switching report clears the chosen company, so report 1 starts with no party: only the
        // header and zero totals.
        assertEquals(Arrays.asList("S.No|Date|Debit|Credit", "|Total|0.00|0.00"), rows(report));
        // The suggestions are now the current company's parties only.
        assertEquals(Arrays.asList("Ravi", "Sita"), tap(field));
        pickPopup("Ravi");
        assertEquals(Arrays.asList("S.No|Date|Debit|Credit", "1|" + TODAY + "|150.00|", "|Total|150.00|0.00"),
                rows(report));
    }

    @Test
    public void pdfButtonWritesTheSelectedReport() throws Exception {
        ReportActivity report = openReports(newUser());
        grantStorage();
        click(report, R.id.pdf_btn);
        assertEquals("Pdf Created...", ShadowToast.getTextOfLatestToast());
        File pdf = onlyPdf();
        // The file name starts with the title of report 0, the one selected when the screen opens.
        assertTrue(pdf.getName().startsWith("Parties Balance Report"));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Ravi") && text.contains("150.00") && text.contains("Sita")
                && text.contains("40.00") && text.contains("Total"));
    }

    @Test
    public void shareButtonSendsThePdf() throws Exception {
        ReportActivity report = openReports(newUser());
        grantStorage();
        click(report, R.id.share_btn);
        Intent sent = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a file: URI that points straight at the exported PDF.
        assertEquals("file", stream.getScheme());
        assertEquals(onlyPdf().getAbsolutePath(), stream.getPath());
        assertTrue(pdfText(onlyPdf()).contains("Ravi"));
    }

    @Test
    public void documentsListOpensAndDeletesThePdf() {
        MainActivity main = newUser();
        ReportActivity report = openReports(main);
        grantStorage();
        click(report, R.id.pdf_btn);
        File pdf = onlyPdf();

        DocumentsActivity documents = openDocuments(main);
        List<View> list = laidOut(documents, R.id.mRecyclerView);
        // One export gives exactly one row.
        assertEquals(1, list.size());
        assertEquals(pdf.getName(), text(list.get(0), R.id.title_txt));
        assertTrue(text(list.get(0), R.id.size_txt).endsWith("KB"));

        list.get(0).findViewById(R.id.settings_btn).performClick();
        // Each row's settings button opens a popup menu of three actions, in this order.
        assertEquals(Arrays.asList("Open", "Share", "Delete"), popupTitles());
        pickPopup("Share");
        Intent sent = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pdf.getAbsolutePath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        list.get(0).findViewById(R.id.settings_btn).performClick();
        pickPopup("Open");
        Intent open = shadowOf(documents).getNextStartedActivity();
        assertEquals(OpenPdfActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), open.getStringExtra("path"));
        // The viewer is built from the very intent the menu started, so it reads the same path
        // extra.
        OpenPdfActivity viewer = Robolectric.buildActivity(OpenPdfActivity.class, open).setup().get();
        assertEquals(pdf.getName(), text(viewer, R.id.name_txt));
        // Its pages come from PdfRenderer, whose native pdfium Robolectric does not have.

        documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // A freshly built documents screen is used, so the delete runs on a newly listed row.
        laidOut(documents, R.id.mRecyclerView).get(0).findViewById(R.id.settings_btn).performClick();
        pickPopup("Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete?", text(confirm, R.id.confirm_txt));
        confirm.findViewById(R.id.yes_btn).performClick();
        // Lets the confirm handler's posted work run before the file and the list are checked.
        idle();
        assertFalse(pdf.exists());
        assertEquals(0, laidOut(documents, R.id.mRecyclerView).size());
        // An empty list shows the error message view.
        assertEquals(View.VISIBLE, documents.findViewById(R.id.error_msg).getVisibility());
    }

    // ---- the rules these rest on ----

    @Test
    public void pdfWithoutStoragePermissionAsksAndWritesNothing() {
        ReportActivity report = openReports(newUser());
        // Counting toasts before the click shows that no new toast followed, without relying on
        // which toast came last.
        int toasts = ShadowToast.shownToastCount();
        click(report, R.id.pdf_btn);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Without grantStorage, the click must instead ask for write-storage permission.
        assertTrue(Arrays.asList(shadowOf(report).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(0, pdfs().length);
    }

    @Test
    public void companyHeadingsAreRecognisedInAnotherLanguage() {
        newUser();
        // Switching qualifiers to Hindi before building the report screen loads its strings in
        // that language. The screen is built directly because the screens newUser opened were
        // created under the old locale.
        RuntimeEnvironment.setQualifiers("hi");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        idle();
        selectReport(report, 2);
        List<String> rows = rows(report);
        // The heading word is translated, but the company name stays as saved, upper-cased.
        assertEquals("कंपनी|कंपनी(ACME TRADERS)||", rows.get(1));
        assertEquals("1|Ravi|150.00|", rows.get(2));
        // Index 5 is the second company's party, after the header, a heading, two parties and the
        // second heading. Its serial 3 shows that headings are still left out of the numbering.
        assertEquals("3|Gopal|25.00|", rows.get(5));
    }

    @Test
    public void cancelledDeleteKeepsTheFile() {
        MainActivity main = newUser();
        grantStorage();
        click(openReports(main), R.id.pdf_btn);
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        laidOut(documents, R.id.mRecyclerView).get(0).findViewById(R.id.settings_btn).performClick();
        pickPopup("Delete");
        // Choosing no on the confirm dialog must leave both the file and its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        idle();
        assertTrue(onlyPdf().exists());
        assertEquals(1, laidOut(documents, R.id.mRecyclerView).size());
    }

    // ---- walking the app's screens ----

    /** Registers Acme Traders with Ravi and Sita, adds Beta Stores with Gopal, back on Acme. */
    private static MainActivity newUser() {
        CompanyRegistrationActivity reg = Robolectric.buildActivity(CompanyRegistrationActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.txtCompanyName)).setText("Acme Traders");
        click(reg, R.id.save_btn);
        MainActivity main = follow(reg, MainActivity.class);
        // The arguments are name, debit and credit; an empty amount leaves that side blank in the
        // reports.
        main = addParty(addParty(main, "Ravi", "150", ""), "Sita", "", "40");
        click(main, R.id.add_Company_btn);
        CompanyActivity editor = follow(main, CompanyActivity.class);
        ((EditText) editor.findViewById(R.id.txtCompanyName)).setText("Beta Stores");
        click(editor, R.id.save_btn);
        main = addParty(follow(editor, MainActivity.class), "Gopal", "25", "");
        // Home is switched back to the first company through its company popup, and the assertion
        // checks the switch took effect. This matters because report 0 and the party suggestions
        // cover only the current company.
        click(main, R.id.showCompany_btn);
        pickPopup("Acme Traders");
        assertEquals("Acme Traders", text(main, R.id.txtCompanyName));
        return main;
    }

    private static MoreActivity openMore(MainActivity main) {
        click(main, R.id.more_btn);
        return follow(main, MoreActivity.class);
    }

    /**
     * Each open goes from home to More and then to the target, following the started intent at
     * each step.
     */
    private static ReportActivity openReports(MainActivity main) {
        MoreActivity more = openMore(main);
        click(more, R.id.report_btn);
        return follow(more, ReportActivity.class);
    }

    private static DocumentsActivity openDocuments(MainActivity main) {
        MoreActivity more = openMore(main);
        click(more, R.id.documents_btn);
        return follow(more, DocumentsActivity.class);
    }

    /**
     * idle() after setSelection lets the spinner's selection listener run and the list reload.
     */
    private static void selectReport(ReportActivity report, int position) {
        ((Spinner) report.findViewById(R.id.report_spr)).setSelection(position);
        idle();
    }

    /** Types into the party/company field and picks the suggestion. */
    private static void pickCategory(ReportActivity report, String typed, String name) throws InterruptedException {
        AutoCompleteTextView field = report.findViewById(R.id.category_spr);
        field.setText(typed);
        // The suggestions are filtered on a worker thread; a tap on the field then shows them.
        for (int i = 0; i < 50 && field.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        tap(field);
        pickPopup(name);
    }

    private static void pickDate(Activity activity, int button, int year, int month, int day) {
        click(activity, button);
        // Clicking either date button must show a DatePickerDialog as the latest dialog, or the
        // cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the screen's listener, and idle() lets the list
        // reload.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void grantStorage() {
        // Granting on the application's shadow makes runtime checks for both storage permissions
        // pass on the app's screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static File[] pdfs() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ExampleLedger");
        // listFiles gives null when the folder does not exist yet, so before any export this
        // returns an empty array rather than failing.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".pdf"));
        return files == null ? new File[0] : files;
    }

    private static File onlyPdf() {
        File[] files = pdfs();
        // Fails unless exactly one PDF is present.
        assertEquals(1, files.length);
        return files[0];
    }

    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, and a newline separates each page's text.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** Each report row as "serial|name|debit|credit". */
    private static List<String> rows(ReportActivity report) {
        List<String> out = new ArrayList<>();
        // Rows include the header and total rows. laidOut measures the list 6000 px tall so that
        // every row here is bound to a view.
        for (View row : laidOut(report, R.id.reportList)) {
            out.add(text(row, R.id.sno_txt) + "|" + text(row, R.id.name_txt) + "|"
                    + text(row, R.id.debit_txt) + "|" + text(row, R.id.credit_txt));
        }
        return out;
    }
}
