/*
 * Takes the PIN lock through its screens as a user would: setting it, retrying a wrong
 * confirmation, entering it on the next start, recovering it by the security answer, changing it,
 * disabling it, and refusing wrong input. Before each test a company and a settings row are stored
 * so start-up can reach home; storePin writes a lock row directly when a test needs one already
 * set. Screens are chained with next, which asserts each started intent's target; opening the
 * target with that intent carries extras such as lock and password. type presses keypad views
 * looked up by resource name.
 */
package com.symedex.khata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symedex.khata.db.CompanyDB;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.db.SettingDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock, used through its screens as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Context for the database helpers, rebuilt before each test.
     */
    private Activity host;

    @Before
    public void createCompany() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // A company and a settings row are what the splash needs before it routes home or to the
        // PIN pad.
        new CompanyDB(host).InsertRecord("Oak Traders", "Main road", "", "oak@example.com");
        new SettingDB(host).InsertRecord("Rs", "en", "2024-01-01", "1");
    }

    private void storePin(String pin) {
        // Fixed question, answer, hint and contact, so tests vary only the PIN.
        new LockDB(host).InsertRecord(pin, "First school?", "Oak", "usual", "9876543210");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so views and listeners are ready to click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started, checked to target the expected screen. */
    private static Intent next(Activity activity, Class<?> expected) {
        // Takes one pending started intent, failing if there is none or if it targets another
        // screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, String pin) {
        // Index 0 holds the key for zero, named no_10_txt; indexes 1 to 9 match their digit, so
        // '3' presses no_3_txt.
        String[] keys = {"no_10_txt", "no_1_txt", "no_2_txt", "no_3_txt", "no_4_txt",
                "no_5_txt", "no_6_txt", "no_7_txt", "no_8_txt", "no_9_txt"};
        for (char c : pin.toCharArray()) {
            // Resolves the id from the name at run time; a non-digit character would index outside
            // the array.
            int id = activity.getResources().getIdentifier(keys[c - '0'], "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private static void clearAll(Activity activity) {
        // Five presses of clear, one per digit of the five-digit PINs these tests type, before a
        // fresh entry.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.clear_btn).performClick();
        }
    }

    private static MoreActivity more() {
        // The settings screen whose cards show which lock actions are offered.
        return open(MoreActivity.class, new Intent());
    }

    private static Intent startApp() throws InterruptedException {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        // Waits up to 100 polls of 100 ms for the first started intent, idling the main looper
        // each round.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Its thread then also starts the empty Intent it built first, which goes nowhere. Started
        // intents come back newest first, so the last one taken is the screen it routed to.
        Thread.sleep(300);
        Intent routed = null;
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            routed = i;
        }
        return routed;
    }

    private static void assertShown(Activity activity, int id, boolean shown) {
        // Hidden here means GONE, not INVISIBLE.
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void setPinWithRetryAfterWrongConfirmation() {
        MoreActivity more = more();
        // With no lock stored, only the set-PIN card shows.
        assertShown(more, R.id.pin_cardview, true);
        assertShown(more, R.id.change_cardview, false);
        more.findViewById(R.id.pinlock_btn).performClick();
        PinCodeActivity pad = open(PinCodeActivity.class, next(more, PinCodeActivity.class));
        type(pad, "12345");
        ConfirmPinCodeActivity confirm = open(ConfirmPinCodeActivity.class, next(pad, ConfirmPinCodeActivity.class));
        type(confirm, "54321");
        // A differing confirmation shows this toast and sends the user back to a fresh pad.
        assertEquals("Enter Correct Password ", ShadowToast.getTextOfLatestToast());

        pad = open(PinCodeActivity.class, next(confirm, PinCodeActivity.class));
        type(pad, "12345");
        confirm = open(ConfirmPinCodeActivity.class, next(pad, ConfirmPinCodeActivity.class));
        // The matching entry leads to the question form, whose save stores the lock and opens home
        // with lock=old.
        type(confirm, "12345");
        SecuriteQuestionAnserActivity questions =
                open(SecuriteQuestionAnserActivity.class, next(confirm, SecuriteQuestionAnserActivity.class));
        ((EditText) questions.findViewById(R.id.security_question_txt)).setText("First school?");
        ((EditText) questions.findViewById(R.id.security_anser_txt)).setText("Oak");
        ((EditText) questions.findViewById(R.id.password_hint_txt)).setText("usual");
        ((EditText) questions.findViewById(R.id.contact_number_txt)).setText("9876543210");
        questions.findViewById(R.id.save_btn).performClick();
        assertEquals("old", next(questions, MainActivity.class).getStringExtra("lock"));

        LockDB lockDB = new LockDB(questions);
        // The stored row carries the PIN and question typed above.
        assertEquals("12345", lockDB.getLock().getLock_password());
        assertEquals("First school?", lockDB.getLock().getLock_question());
        more = more();
        // With a lock set the cards swap: set-PIN hides, change and disable show.
        assertShown(more, R.id.pin_cardview, false);
        assertShown(more, R.id.change_cardview, true);
        assertShown(more, R.id.disable_cardview, true);
    }

    @Test
    public void nextStartAsksForThePin() throws InterruptedException {
        storePin("12345");
        PinCodeActivity pad = open(PinCodeActivity.class, startApp());
        // The pad shows the password_hint string followed by the stored hint.
        assertEquals(pad.getString(R.string.password_hint) + " usual",
                ((TextView) pad.findViewById(R.id.password_hint_txt)).getText().toString());
        // A wrong PIN is refused with a toast and opens nothing.
        type(pad, "11111");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());

        // Clears first so the correct PIN is not appended to the wrong digits.
        clearAll(pad);
        type(pad, "12345");
        MainActivity home = open(MainActivity.class, next(pad, MainActivity.class));
        assertEquals("Oak Traders", ((TextView) home.findViewById(R.id.txtCompanyName)).getText().toString());
    }

    @Test
    public void forgottenPinIsRevealedByTheAnswerNotByTheContact() {
        storePin("12345");
        // Opened as the start-up pad, with lock=old.
        PinCodeActivity pad = open(PinCodeActivity.class, new Intent().putExtra("lock", "old"));
        pad.findViewById(R.id.forgotPassword_btn).performClick();
        Intent forgotIntent = next(pad, ForgotPasswordActivity.class);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, forgotIntent);
        assertEquals("First school?", ((TextView) forgot.findViewById(R.id.security_question_txt)).getText().toString());

        // An empty answer is refused; 'oak' then reveals the PIN stored with 'Oak', so the answer
        // check ignores case.
        forgot.findViewById(R.id.save_btn).performClick();
        assertEquals("Enter Answer for Password Requry", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.security_anser_txt)).setText("oak");
        forgot.findViewById(R.id.save_btn).performClick();
        assertEquals("12345", ((TextView) forgot.findViewById(R.id.password_txt)).getText().toString());

        // A fresh form with only the contact number filled leaves the PIN field empty.
        forgot = open(ForgotPasswordActivity.class, forgotIntent);
        ((EditText) forgot.findViewById(R.id.contact_number_txt)).setText("9876543210");
        forgot.findViewById(R.id.save_btn).performClick();
        assertEquals("", ((TextView) forgot.findViewById(R.id.password_txt)).getText().toString());
    }

    @Test
    public void changePinReplacesTheOldOne() {
        storePin("12345");
        MoreActivity more = more();
        // Change asks for the old PIN, then a new one and its confirmation, and ends at home.
        more.findViewById(R.id.change_pin_lock_btn).performClick();
        OldPinCodeActivity old = open(OldPinCodeActivity.class, next(more, OldPinCodeActivity.class));
        type(old, "12345");
        PinCodeActivity pad = open(PinCodeActivity.class, next(old, PinCodeActivity.class));
        type(pad, "67890");
        ConfirmPinCodeActivity confirm = open(ConfirmPinCodeActivity.class, next(pad, ConfirmPinCodeActivity.class));
        type(confirm, "67890");
        next(confirm, MainActivity.class);

        // Afterwards the old PIN fails and the new one opens home.
        pad = open(PinCodeActivity.class, new Intent().putExtra("lock", "old"));
        type(pad, "12345");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());
        clearAll(pad);
        type(pad, "67890");
        next(pad, MainActivity.class);
    }

    @Test
    public void disablePinLetsTheAppStartWithoutIt() throws InterruptedException {
        storePin("67890");
        MoreActivity more = more();
        // Disabling asks for the current PIN; once accepted, the next start goes straight home
        // with check=update.
        more.findViewById(R.id.disable_pinlock_btn).performClick();
        PinCodeActivity pad = open(PinCodeActivity.class, next(more, PinCodeActivity.class));
        type(pad, "67890");
        next(pad, MainActivity.class);

        Intent start = startApp();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("update", start.getStringExtra("check"));
    }

    @Test
    public void wrongPinsChangeNothing() {
        storePin("12345");
        // In change mode a wrong old PIN is refused and no screen opens.
        OldPinCodeActivity old = open(OldPinCodeActivity.class, new Intent().putExtra("lock", "change"));
        type(old, "54321");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());

        // In delete mode a wrong PIN opens nothing and the lock row stays.
        PinCodeActivity pad = open(PinCodeActivity.class, new Intent().putExtra("lock", "delete"));
        type(pad, "54321");
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertNotNull(new LockDB(pad).getLock());

        // A mismatch while changing goes back to the "change" pad and leaves the old PIN stored.
        ConfirmPinCodeActivity confirm = open(ConfirmPinCodeActivity.class,
                new Intent().putExtra("lock", "change").putExtra("password", "67890"));
        // 67891 differs from the 67890 passed in the password extra.
        type(confirm, "67891");
        assertEquals("change", next(confirm, PinCodeActivity.class).getStringExtra("lock"));
        assertNotNull(new LockDB(confirm).loginAuthentication("12345"));
    }

    @Test
    public void cancelStoresNoPinAndWrongAnswerRevealsNothing() {
        SecuriteQuestionAnserActivity questions = open(SecuriteQuestionAnserActivity.class,
                new Intent().putExtra("password", "12345"));
        // Cancel goes home with no lock extra, and no lock row is written even though a password
        // came in.
        questions.findViewById(R.id.cancel_btn).performClick();
        assertNull(next(questions, MainActivity.class).getStringExtra("lock"));
        assertNull(new LockDB(questions).getLock());

        storePin("12345");
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        ((EditText) forgot.findViewById(R.id.security_anser_txt)).setText("Elm");
        forgot.findViewById(R.id.save_btn).performClick();
        assertEquals("", ((TextView) forgot.findViewById(R.id.password_txt)).getText().toString());
    }
}
