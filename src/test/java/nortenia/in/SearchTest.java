/*
 * Exercises the search path end to end under Robolectric with a stub server. The home form builds
 * a BusResultsActivity intent, the results screen fetches and lists buses, and each search shows
 * up in the recent strip when home comes back. The helpers type into fields, pick suggestions, set
 * spinners and wait on the results message, and each one drains the main looper so posted work has
 * run before the asserts.
 */
package nortenia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        TestSupport.useStubServer();
        // The controller takes the activity to resumed and then reports window focus, as a device
        // does once the window is shown.
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
        // The window manager tells a shown window that it is visible; suggestions show only then.
        ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs whatever the visibility change posted, so the form has settled before a test types
        // into it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the start of a stop's name and picks the first suggestion. */
    private void pick(int field, String typed) throws InterruptedException {
        AutoCompleteTextView view = home.findViewById(field);
        view.requestFocus();
        view.setText(typed);
        // The filter fills the suggestion list asynchronously, so the helper waits for the popup
        // and drains the looper before clicking the first row; that row holds the full stop name,
        // so "KOTTA" becomes "KOTTAYAM".
        TestSupport.await(view::isPopupShowing);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListPopupWindow) ReflectionHelpers.getField(view, "mPopup")).performItemClick(0);
    }

    private void select(int spinner, int position) {
        ((Spinner) home.findViewById(spinner)).setSelection(position);
        // The 100 ms idle lets the spinner's posted selection callback run, so the form reads the
        // new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent search(String source, String destination, String stype, String stime) {
        return new Intent(TestSupport.context(), BusResultsActivity.class).putExtra("source", source)
                .putExtra("destination", destination).putExtra("stype", stype).putExtra("stime", stime);
    }

    /** Opens the results and waits for the server's answer. */
    private BusResultsActivity results(Intent intent) throws InterruptedException {
        BusResultsActivity results = Robolectric.buildActivity(BusResultsActivity.class, intent).setup().get();
        // Waits until the message differs from the text it starts with, which means the fetch has
        // ended in a count, in no bus or in an error.
        TestSupport.await(() -> !text(results.getWindow().getDecorView(), R.id.message).equals("Searching buses…"));
        // The extra idle lets the RecyclerView lay out its rows, so getChildAt works in the
        // caller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return results;
    }

    private void backHome() {
        // Takes home through leaving and coming back; onStart then replaces the fragment, which
        // rebuilds the recent strip from the stored searches.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void searchFromTheFormListsTheBuses() throws Exception {
        pick(R.id.autoFrom, "KOTTA");
        pick(R.id.autoTo, "ERNA");
        // Bus type position 1 sends "ls" and time position 0 sends "morning", as the intent checks
        // below confirm.
        select(R.id.bustype, 1);
        select(R.id.servtime, 0);
        home.findViewById(R.id.btnSearch).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("KOTTAYAM", intent.getStringExtra("source"));
        assertEquals("ERNAKULAM", intent.getStringExtra("destination"));
        assertEquals("ls", intent.getStringExtra("stype"));
        assertEquals("morning", intent.getStringExtra("stime"));

        RecyclerView list = results(intent).findViewById(R.id.results);
        // Exactly one bus is expected for this search, and the first row must show its name, stop
        // time and via text.
        assertEquals(1, list.getAdapter().getItemCount());
        View bus = list.getChildAt(0);
        assertEquals("Kottayam - Ernakulam Limited Stop", text(bus, R.id.bus_name));
        assertEquals("07:15", text(bus, R.id.bus_stoptime));
        assertEquals("ETTUMANOOR, VAIKKOM, THRIPPUNITHURA, VYTILLA HUB", text(bus, R.id.bus_via));
    }

    @Test
    public void tappingARecentSearchOpensItsResultsAgain() throws Exception {
        pick(R.id.autoFrom, "VYTI");
        pick(R.id.autoTo, "ALAP");
        select(R.id.servtime, 1);
        home.findViewById(R.id.btnSearch).performClick();
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals("VYTILLA-HUB", first.getStringExtra("source"));
        assertEquals(1, ((RecyclerView) results(first).findViewById(R.id.results)).getAdapter().getItemCount());

        backHome();
        RecyclerView strip = home.findViewById(R.id.recent_recycler_view);
        View row = strip.getChildAt(0);
        assertEquals("VYTILLA-HUB", text(row, R.id.txtFrom));
        long now = SystemClock.uptimeMillis();
        // A down and an up ten ms apart at the same point inside the row make a single tap, which
        // the strip's touch handling turns into a new results intent.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));

        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(BusResultsActivity.class.getName(), again.getComponent().getClassName());
        // The repeated search must carry the same four extras as the first one.
        for (String extra : new String[] {"source", "destination", "stype", "stime"}) {
            assertEquals(first.getStringExtra(extra), again.getStringExtra(extra));
        }
    }

    @Test
    public void formChecksShowTheirToastAndOpenNothing() throws Exception {
        // Searching on an empty form gives the empty toast and puts an error on the source field.
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals("Source and  destination can't be empty!", ShadowToast.getTextOfLatestToast());
        assertEquals("Source is required!", ((TextView) home.findViewById(R.id.autoFrom)).getError());

        ((TextView) home.findViewById(R.id.autoFrom)).setText("KOTTAYAM");
        pick(R.id.autoTo, "ERNA");
        home.findViewById(R.id.btnSearch).performClick();
        // Text typed without picking a suggestion counts as not entered, so a typed source gives
        // "Enter source" even though the destination was picked.
        assertEquals("Enter source", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.btnClear).performClick();
        pick(R.id.autoFrom, "KOTTA");
        ((TextView) home.findViewById(R.id.autoTo)).setText("ERNAKULAM");
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals("Enter destination", ShadowToast.getTextOfLatestToast());

        // Picking the same stop for both ends gives the same-stop toast.
        pick(R.id.autoTo, "KOTTA");
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals("Source and destination are same!", ShadowToast.getTextOfLatestToast());

        // A stop picked from the list and then deleted counts as empty.
        pick(R.id.autoTo, "ERNA");
        ((TextView) home.findViewById(R.id.autoFrom)).setText("");
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals("Source and  destination can't be empty!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void swapExchangesStopsAndClearResetsTheForm() throws Exception {
        pick(R.id.autoFrom, "KOTTA");
        pick(R.id.autoTo, "ERNA");
        select(R.id.bustype, 3);
        select(R.id.servtime, 2);

        // Swap exchanges only the two stops; Clear then empties both stops and returns both
        // spinners to position 0.
        home.findViewById(R.id.swap).performClick();
        assertEquals("ERNAKULAM", text(home.getWindow().getDecorView(), R.id.autoFrom));
        assertEquals("KOTTAYAM", text(home.getWindow().getDecorView(), R.id.autoTo));

        home.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(home.getWindow().getDecorView(), R.id.autoFrom));
        assertEquals("", text(home.getWindow().getDecorView(), R.id.autoTo));
        assertEquals(0, ((Spinner) home.findViewById(R.id.bustype)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) home.findViewById(R.id.servtime)).getSelectedItemPosition());
    }

    @Test
    public void searchesAreStoredAndShownOnceEachNewestFirst() throws Exception {
        // The same search made twice still takes two counter slots, so search_count is 3 after
        // three searches, while the strip shows each distinct search once, newest first, in two
        // rows.
        results(search("KOTTAYAM", "ERNAKULAM", "ls", "morning"));
        results(search("KOTTAYAM", "ERNAKULAM", "ls", "morning"));
        results(search("PALA", "KOTTAYAM", "all", "evening"));
        android.content.SharedPreferences pref = TestSupport.context().getSharedPreferences("RecentNorteniaPref", Context.MODE_PRIVATE);
        assertEquals(3, pref.getInt("search_count", 0));
        assertEquals("[\"PALA\",\"KOTTAYAM\",\"all\",\"evening\"]", pref.getString("local_search_3", ""));

        backHome();
        RecyclerView strip = home.findViewById(R.id.recent_recycler_view);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("PALA", text(strip.getChildAt(0), R.id.txtFrom));
        assertEquals("KOTTAYAM", text(strip.getChildAt(1), R.id.txtFrom));
    }

    @Test
    public void resultsSayWhenNoBusRunsOrNoReplyComes() throws Exception {
        // This search has no bus, so the list is empty and the message says so.
        BusResultsActivity none = results(search("ERNAKULAM", "KOTTAYAM", "all", "morning"));
        assertEquals("No bus found", text(none.getWindow().getDecorView(), R.id.message));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.results)).getAdapter().getItemCount());

        // With the server gone after setup, the null reply takes the error branch of
        // onPostExecute.
        TestSupport.useNoServer();
        BusResultsActivity unreachable = results(search("KOTTAYAM", "ERNAKULAM", "all", "morning"));
        assertEquals("Could not reach the Busline server. Check network and try again",
                text(unreachable.getWindow().getDecorView(), R.id.message));
    }
}
