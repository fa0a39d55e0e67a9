/*
 * Robolectric tests of the launch path. Without a stored session, LoginActivity stays open and
 * starts nothing. With the is_loggedIn flag set, it finishes and starts HomeActivity. The test
 * then checks the home spinners and follows the menu through to the settings screen.
 */
package nortenia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.Spinner;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginWithoutSession() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensHomeWhoseMenuOpensSettings() {
        // commit writes synchronously, so the flag is already stored when LoginActivity is set up
        // and reads it.
        TestSupport.context().getSharedPreferences("NorteniaPref", Context.MODE_PRIVATE).edit().putBoolean("is_loggedIn", true).commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(8, ((Spinner) activity.findViewById(R.id.bustype)).getCount());
        assertEquals(5, ((Spinner) activity.findViewById(R.id.servtime)).getCount());

        // Menu.NONE is 0, so this clicks the menu item whose id is 0. The intent that click starts
        // is used to build MoreActivity.
        shadowOf(activity).clickMenuItem(Menu.NONE);
        Intent more = shadowOf(activity).getNextStartedActivity();
        MoreActivity settings = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // This counts every row bound by the preference list adapter once the fragment has created
        // its preferences.
        assertEquals(9, fragment.getListView().getAdapter().getItemCount());
    }
}
