/*
 * Drives LoginActivity under Robolectric against a stub server set up before each test, and checks
 * what each answer leaves behind: the toast, whether the screen finishes and opens home, and the
 * stored session. A successful login must write the session into "NorteniaPref", after which a new
 * LoginActivity finishes at once. Refusals, a missing server and bad input must all keep the
 * screen open with nothing stored.
 */
package nortenia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity activity;

    @Before
    public void startLauncher() throws Exception {
        TestSupport.useStubServer();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Fills both fields, presses login and waits until a toast has shown; the assertions that
     * follow read that latest toast.
     */
    private void logIn(String username, String password) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.username)).setText(username);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void rightPasswordStoresSessionAndOpensHome() throws Exception {
        logIn("anjali", "busline123");

        assertEquals("Login success.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences pref = TestSupport.context().getSharedPreferences("NorteniaPref", Context.MODE_PRIVATE);
        assertTrue(pref.getBoolean("is_loggedIn", false));
        assertEquals("Anjali Menon", pref.getString("name", null));
        assertEquals("anjali@busline.example", pref.getString("email", null));
        assertEquals("Welcome, Anjali Menon", pref.getString("msg", null));

        // A second login screen opened after success finishes at once, which shows the stored
        // session is acted on when the screen starts.
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void refusalsKeepTheLoginScreen() throws Exception {
        logIn("anjali", "wrong-password");
        assertEquals("Wrong password for anjali", ShadowToast.getTextOfLatestToast());

        // Cleared so that the wait in logIn sees only the next attempt's toast, not the previous
        // one.
        ShadowToast.reset();
        logIn("nobody", "busline123");
        assertEquals("No account named nobody", ShadowToast.getTextOfLatestToast());

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(TestSupport.context().getSharedPreferences("NorteniaPref", Context.MODE_PRIVATE).contains("is_loggedIn"));
    }

    @Test
    public void noReplyShowsAnError() throws Exception {
        // Switching to no server after setup leaves the call without a reply, which must give the
        // generic error and keep the screen open.
        TestSupport.useNoServer();
        logIn("anjali", "busline123");
        assertEquals("An error occurred while log in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badInputIsRefusedBeforeAnythingIsSent() throws Exception {
        // Empty fields are caught on the form itself, as an error on each field.
        logIn("", "");
        assertEquals("Username is required!", ((TextView) activity.findViewById(R.id.username)).getError());
        assertEquals("Password is required!", ((TextView) activity.findViewById(R.id.password)).getError());

        // A right account with a password cut under 8 characters: sent, the server would refuse it.
        ShadowToast.reset();
        logIn("anjali", "busline");
        // A short real pause and then draining the main looper let any late second toast arrive,
        // so the count of one proves this attempt showed a single message.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        ShadowToast.reset();
        logIn("anja", "busline123");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksOpenRegisterPageOutsideAndTermsInside() {
        activity.findViewById(R.id.signup).performClick();
        Intent signup = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signup.getAction());
        // The register link leaves the app as a view intent, while the terms link opens
        // SiteViewActivity inside the app with the address as the intent's data.
        assertEquals("https://www.busline.example/register", signup.getDataString());

        activity.findViewById(R.id.msg2).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://www.busline.example/blog/termscondition", terms.getDataString());
    }
}
