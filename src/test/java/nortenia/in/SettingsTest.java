/*
 * Opens settings the way a user does, from the menu item on home, and checks each preference:
 * about, logout, clearing searches, rating, privacy, feedback and sharing. Dialogs are read
 * through Robolectric shadows, and intents that would leave the app are read as the next started
 * activity rather than run. The last test drives AppRater directly and moves the stored
 * first-launch time back instead of waiting days.
 */
package nortenia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MoreActivity settings;
    private MySettingsFragment fragment;

    @Before
    public void openSettingsFromHome() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Menu.NONE matches the item because HomeActivity adds it without an id; its click starts
        // MoreActivity, which is then built from that same intent.
        shadowOf(home).clickMenuItem(Menu.NONE);
        settings = Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        fragment = (MySettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private Intent click(String key) {
        fragment.findPreference(key).performClick();
        // Null when the click opened a dialog or a toast rather than an activity.
        return shadowOf(settings).getNextStartedActivity();
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString();
    }

    private SharedPreferences pref(String name) {
        return TestSupport.context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void aboutItemInTheListOpensTheAboutScreen() {
        RecyclerView list = fragment.getListView();
        // Row 6 may be off screen, so the list is scrolled and laid out before its holder is
        // looked up.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(6).itemView.performClick();

        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().endsWith("Version 1.0"));
    }

    @Test
    public void logoutAsksByNameThenEndsTheSession() {
        click("logout");
        assertEquals("Do you really want to logout?", dialogText());

        pref("NorteniaPref").edit().putBoolean("is_loggedIn", true).putString("name", "Anjali Menon").commit();
        click("logout");
        assertEquals("Anjali Menon, do you really want to logout?", dialogText());
        // logoutMe ends the process with System.exit(0); here that exit is turned into an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
            fail("logout did not end the app");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(settings.isFinishing());
        // Logout must empty the session store and finish settings, and a new login screen then
        // stays open.
        assertTrue(pref("NorteniaPref").getAll().isEmpty());
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }

    @Test
    public void clearSearchAsksThenEmptiesTheRecentStrip() {
        // Seeds one stored search in the format BusResultsActivity writes, so clearing has
        // something to remove.
        pref("RecentNorteniaPref").edit().putInt("search_count", 1)
                .putString("local_search_1", "[\"PALA\",\"KOTTAYAM\",\"all\",\"evening\"]").commit();
        click("clearSearch");
        assertEquals("Clear recent searches?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();

        assertTrue(pref("RecentNorteniaPref").getAll().isEmpty());
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recent_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        // Rate shows a dialog rather than starting anything, hence the null; the store intent
        // comes only from the positive button.
        assertNull(click("rateApp"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=nortenia.in", shadowOf(settings).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that no activity handles throws, which
        // sends the rate button into its ActivityNotFoundException branch.
        shadowOf(settings.getApplication()).checkActivities(true);
        click("rateApp");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherItemsHandOnToOtherApps() {
        assertEquals("https://www.busline.example/blog/privacy-policy", click("privacyPolicy").getDataString());
        assertEquals("mailto:contact@busline.example", click("sendFeedback").getDataString());

        // Share also asks first, and its positive button wraps a send intent in a chooser whose
        // extra carries the text.
        assertNull(click("shareApp"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Travel smart with BuslineApp."));

        shadowOf(settings.getApplication()).checkActivities(true);
        // The feedback link likewise falls back to a toast when no mail app can take it.
        assertNull(click("sendFeedback"));
        assertEquals("Unable to find a mail app", ShadowToast.getTextOfLatestToast());
    }

    /** Launches the app's home view the given number of times; returns the rate prompt if one showed. */
    private AlertDialog launch(int times) {
        ShadowAlertDialog.reset();
        for (int i = 0; i < times; i++) {
            AppRater.app_launched(settings);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void threeDaysPass() {
        long first = pref("AppRaterPref").getLong("date_firstlaunch", 0);
        // Moves the first launch back by 259,200,000 ms, three days, so the day condition holds on
        // the next call.
        pref("AppRaterPref").edit().putLong("date_firstlaunch", first - Duration.ofDays(3).toMillis()).commit();
    }

    /** Clicks a button of the latest alert dialog; the dialog hands the click on through the main looper. */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's listener run before the next launches read AppRaterPref.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptWaitsForLaunchesAndDaysAndKeepsTheChoice() {
        pref("AppRaterPref").edit().clear().commit();
        // Seven launches reach the count but not the three days, so no prompt; once the time is
        // moved back, the eighth launch prompts.
        assertNull(launch(7));
        threeDaysPass();
        AlertDialog prompt = launch(1);
        assertEquals("Rate Busline", shadowOf(prompt).getTitle());

        // "Later" resets the count to zero, so six launches stay below seven, and the seventh
        // prompts again because the first launch is still three days back.
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertNull(launch(6));
        press(launch(1), DialogInterface.BUTTON_NEGATIVE);
        assertNull(launch(20));

        pref("AppRaterPref").edit().clear().commit();
        launch(7);
        threeDaysPass();
        press(launch(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=nortenia.in", shadowOf(settings).getNextStartedActivity().getDataString());
        // "Rate now" opens the store link and sets the same stop flag, so further launches never
        // prompt.
        assertNull(launch(20));
    }
}
