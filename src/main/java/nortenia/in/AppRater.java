/*
 * Decides on each launch whether to ask for a rating, keeping a launch count, the first-launch
 * time and a stop flag in private preferences. app_launched is meant to run once per launch: it
 * counts the launch, then shows the dialog when both thresholds are met. Each of the dialog's
 * three buttons either sets the stop flag or resets the count, so later calls either stop for good
 * or count up from the start.
 */
package nortenia.in;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. Kept in "AppRaterPref".
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppRaterPref", Context.MODE_PRIVATE);
        // Once "Rate now" or "No, thanks" has set this flag, every later launch returns here
        // without being counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored, so the first counted launch records the current
        // time and later launches keep it.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.commit();

        // Both conditions must hold, so 7 launches reached on day two show nothing until 3 ×
        // 86,400,000 = 259,200,000 ms have passed since the first launch; the 24L keeps the
        // product in long arithmetic.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle("Rate Busline")
                .setMessage("If you enjoy Busline, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The stop flag is set before the store is opened, so the prompt stays off
                        // even when no store app is found.
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, " Unable to find market app", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Counted again from nought, so it asks after as many launches once more.
                        prefs.edit().putLong("launch_count", 0).commit();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
