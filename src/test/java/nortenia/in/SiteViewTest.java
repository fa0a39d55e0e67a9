/*
 * Robolectric tests for the web page screen opened from the login screen. Each test taps msg2 on
 * LoginActivity and builds SiteViewActivity from the intent that tap started. The tests then check
 * what the WebView loads, the notice shown while offline, and which links stay in the WebView and
 * which go to other apps.
 */
package nortenia.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteViewTest {

    /**
     * setupActivity runs LoginActivity through create, start and resume. The click only records
     * the intent it starts, so the next screen must be built from that recorded intent.
     */
    private SiteViewActivity openTerms() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.msg2).performClick();
        return Robolectric.buildActivity(SiteViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void termsPageFromTheLoginScreenLoadsInTheWebView() {
        WebView web = openTerms().findViewById(R.id.vbw);
        assertEquals("https://www.busline.example/blog/termscondition", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsANoticeWhoseCancelClosesTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline. This must be set before
        // openTerms, because the assertion below shows that nothing is loaded during setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        SiteViewActivity site = openTerms();
        assertNull(shadowOf((WebView) site.findViewById(R.id.vbw)).getLastLoadedUrl());

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet!", shadowOf(notice).getTitle());
        assertFalse(site.isFinishing());
        notice.cancel();
        // The dialog's cancel callback is delivered through the main looper, so the looper must be
        // idled before finishing can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(site.isFinishing());
    }

    @Test
    public void siteLinksStayInsideAndOtherLinksOpenOutside() {
        SiteViewActivity site = openTerms();
        WebView web = site.findViewById(R.id.vbw);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A result of false leaves the link to the WebView, so no activity is started for it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.busline.example/blog/privacy-policy"));
        assertNull(shadowOf(site).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.busline.example/"));
        Intent outside = shadowOf(site).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://m.busline.example/", outside.getDataString());

        // With checkActivities on, startActivity throws when no installed activity resolves the
        // intent, which leads to the no-app toast.
        shadowOf(site.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.busline.example/"));
        assertEquals("Unable to find an app for this link", ShadowToast.getTextOfLatestToast());
    }
}
