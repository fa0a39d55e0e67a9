package nortenia.in;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class SiteViewActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * The activity's default toString, its class name and hash code, becomes the log tag for the
     * Facebook listener; the Google listener logs under the literal "TAG".
     */
    private String TAG = String.valueOf(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_view);

        // The caller must set a data URI, as LoginActivity does for the terms page.
        String intentData = getIntent().getData().toString();

        WebView webView = findViewById(R.id.vbw);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        try {
            // The network check and the page load both run inside the try, so an exception from
            // either is only printed and the activity stays open.
            if (CheckNetwork.isNetworkAvailable(getApplicationContext())) {
                webView.loadUrl(intentData);
            }else{

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("You are not connected to the Internet. Check network and try again")
                        .setTitle("No Internet!")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                builder.show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Called on both paths, so ads are requested even when the offline dialog is shown.
        loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Frees the Facebook ad when the screen goes away; the null check covers a destroy that
        // happens before onCreate reached loadInterstitial.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Each call replaces interstitialAd with a new object and starts a fresh load; the listener
     * then decides whether to show it or hand over to Google.
     */
    private void loadInterstitial(){
        // Instantiate an InterstitialAd object.

        interstitialAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback; fall back to the Google interstitial
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // If the Google load fails too, its listener calls loadInterstitial again.
                loadGInter();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                showAdWithDelay();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    private void loadGInter(){
        // Each fallback makes a new Google ad object, replacing any earlier one in
        // mInterstitialAd.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Unlike the Facebook ad, the Google ad is shown at once, after isLoaded is
                // checked again.
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else{
                    Log.d("TAG","The interstitial wasn't loaded yet.");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Fall back to the Facebook interstitial
                Log.d("TAG","The interstitial failed to load");
                loadInterstitial();
            }

            @Override
            public void onAdOpened() {
                Log.d("TAG","The interstitial ad displayed");
            }

            @Override
            public void onAdClicked() {
                Log.d("TAG","The interstitial ad clicked the user clicks on an ad.");
            }

            @Override
            public void onAdLeftApplication() {

                Log.d("TAG","The user has left the app.");
            }

            @Override
            public void onAdClosed() {
                Log.d("TAG","The interstitial ad closed");
            }

        });
    }

    private void showAdWithDelay() {
        // A Handler made with no arguments posts to the looper of the calling thread, here the
        // thread of the load callback; the Runnable runs 9630 ms later and re-checks the ad, since
        // its state may change during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check if interstitialAd has been loaded successfully
                if(interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if(interstitialAd.isAdInvalidated()) {
                    return;
                }
                // Show the ad
                interstitialAd.show();
            }
        }, 9630);
    }

    /**
     * Returning false lets the WebView load the URL itself. Returning true means the link was
     * handled here, by an ACTION_VIEW intent or by a toast when no app can open it. Only an exact
     * host match stays inside, so "busline.example" without www opens outside.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if ("www.busline.example".equals(Uri.parse(url).getHost())) {
                // This is my web site, so do not override; let my WebView load the page
                return false;
            }
            // Otherwise, the link is not for a page on my site, so launch another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Unable to find an app for this link", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

}
