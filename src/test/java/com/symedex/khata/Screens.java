package com.symedex.khata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symedex.custom.KhataAutoComplete;
import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.ui.parties.PartiesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The steps the tests take on the app's screens, and how they read what the screens show. */
final class Screens {

    private Screens() {
    }

    // ---- acting ----

    /**
     * Runs the main looper on by half a second of its clock: past the home screen's 200 ms list
     * loads. BackupTest and TransactionsTest visit the daily book and the deactivated list, which
     * refresh 1000 ms after a change, and wait 1500 ms with their own idle().
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Adds a party from home through the party form, and returns the home screen it goes back to. */
    static MainActivity addParty(MainActivity main, String name, String debit, String credit) {
        click(main, R.id.addCustomer_btn);
        PartiesActivity parties = follow(main, PartiesActivity.class);
        type(parties, R.id.txtCustomerName, name);
        type(parties, R.id.txtdebit, debit);
        type(parties, R.id.txtcredit, credit);
        click(parties, R.id.save_btn);
        return follow(parties, MainActivity.class);
    }

    /** Starts the screen that the last action opened, as the host would, and lets it load. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return launch(screen, startedIntent(from, screen));
    }

    /** The intent the last action started, checked to name that screen. */
    static Intent startedIntent(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen from the intent, as the host would, and lets it load. */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    // ---- reading the screen ----

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lays the list out tall enough for every row and returns its row views. */
    static List<View> laidOut(Activity activity, int listId) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The shown texts of each row that shows any (the paging footer shows none). */
    static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (!texts.isEmpty()) rows.add(texts);
        }
        return rows;
    }

    /** Adds the texts the view and the views inside it show, skipping what is hidden. */
    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View row(Activity activity, int listId, String text) {
        return row(activity.<RecyclerView>findViewById(listId), text);
    }

    /** The row that shows that text. */
    static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row showing " + text + " in " + rows(list));
    }

    // ---- popups: the PopupMenus and the party/company suggestions ----

    static ListView popupList() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return findList(window.getContentView());
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of a menu's items, or the names of the suggested parties or companies. */
    static List<String> popupTitles() {
        ListAdapter adapter = popupList().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            out.add(item instanceof MenuItem ? ((MenuItem) item).getTitle().toString()
                    : ((PartiesBeans) item).getName());
        }
        return out;
    }

    /** Types into the party field and taps the suggestion with that name. */
    static void pickParty(Activity activity, String name) throws Exception {
        KhataAutoComplete field = activity.findViewById(R.id.category_spnr);
        field.requestFocus();
        field.setText(name);
        // The list filters on another thread; wait until it offers the party typed.
        for (int i = 0; i < 200 && !(field.getAdapter().getCount() > 0
                && name.equals(((PartiesBeans) field.getAdapter().getItem(0)).getName())); i++) {
            Thread.sleep(10);
            idle();
        }
        field.showDropDown();
        idle();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(popup.getListView().getChildCount() > 0);
        popup.performItemClick(0);
        assertEquals(name, field.getText().toString());
    }

    /** Taps the party or company field; its list opens once its filter has run on another thread. */
    static List<String> tap(AutoCompleteTextView field) throws InterruptedException {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 100 && !field.isPopupShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        return popupTitles();
    }

    static void pickPopup(String title) {
        ListView list = popupList();
        ListAdapter adapter = list.getAdapter();
        int position = popupTitles().indexOf(title);
        assertTrue(title + " not in " + popupTitles(), position >= 0);
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }
}
