/*
 * Builds the settings list from R.xml.preferences and sends each tap, by preference key, to a
 * helper that shows a dialog, clears stored data or starts another activity or app. The pref field
 * starts on "NorteniaPref", the file LoginActivity writes. clearSearch repoints it to
 * "RecentNorteniaPref", and logoutMe repoints it back before it reads "name". Logging out clears
 * the login file, so the next LoginActivity start no longer skips to HomeActivity. In both custom
 * dialogs, data changes only when the button is tapped; cancelling the dialog leaves everything as
 * it was.
 */
package nortenia.in;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class MySettingsFragment extends PreferenceFragmentCompat {

    /**
     * Holds whichever preferences file was loaded last: set in onCreatePreferences, then
     * reassigned by clearSearch and logoutMe.
     */
    SharedPreferences pref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.preferences, rootKey);
        // Uses the same file name and mode as LoginActivity, so it reads the session that login
        // stored.
        pref = getActivity().getSharedPreferences("NorteniaPref", Context.MODE_PRIVATE);

    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // Any key not listed here, such as one added to R.xml.preferences without a matching case,
        // falls to default and opens the site's home page.
        switch (preference.getKey()) {
            case "logout":
                logoutMe();
                break;

            case "clearSearch":
                clearSearch();
                break;

            case "privacyPolicy":
                loadWebsite("https://www.busline.example/blog/privacy-policy");
                break;

            case "rateApp":
                launchMarket();
                break;

            case "shareApp":
                shareApp();
                break;

            case "sendFeedback":
                sendFeedback();
                break;

            case "aboutApp":
                aboutApp();
                break;

            case "fb":
                loadWebsite("https://www.facebook.com/busline/");
                break;

            case "insta":
                loadWebsite("https://www.instagram.com/busline/");
                break;

            default:
                loadWebsite("https://www.busline.example/");
                break;
        }

        // The helpers only start dialogs or activities, so the superclass still receives the click
        // and its result is returned unchanged.
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Asks for confirmation, then wipes every entry in "RecentNorteniaPref", not just one search.
     */
    private void clearSearch() {
        // custom_dialog supplies the text view and the single confirm button; a back press or an
        // outside tap cancels the dialog and clears nothing.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);

        TextView textView = dialog.findViewById(R.id.text_dialog);
        textView.setText("Clear recent searches?");

        Button button = dialog.findViewById(R.id.btn_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This reassigns the pref field to the recent-searches file. logoutMe loads
                // "NorteniaPref" again itself, so it does not depend on this field's current value.
                pref = getActivity().getSharedPreferences("RecentNorteniaPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                editor.clear();
                editor.commit();

                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Only the OK button is wired. It opens the store page for this app's own package id through
     * the market: scheme, and shows a toast when no app handles that scheme.
     */
    public void launchMarket() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Rate us \uD83D\uDE0D\uD83D\uDE0D");
        builder.setMessage("Be nice! Rate us 5\uD83C\uDF1F ;) \uD83D\uDE0D\uD83D\uDE0D\uD83D\uDE0D")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String appPackageName = getContext().getPackageName();

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));//intent to start play store
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), " Unable to find market app", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create();
        builder.show();


    }

    public void sendFeedback() {
        // ACTION_VIEW on a mailto: URI lets a mail app open a draft to this address, with the
        // subject passed as EXTRA_SUBJECT; a toast appears when no app can take it.
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@busline.example"));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Busline Feedback Android ");
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Unable to find a mail app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LATER has an empty handler, so it only closes the dialog; SHARE sends a plain-text message
     * with a subject and body.
     */
    public void shareApp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Share");
        builder.setMessage("Share this app with your loved ones \uD83D\uDE0D\uD83D\uDE0D\uD83D\uDE0D")
                .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("SHARE \uD83D\uDE0D\uD83D\uDE0D\uD83D\uDE0D", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");

                        share.putExtra(Intent.EXTRA_SUBJECT, "Share BuslineApp");
                        share.putExtra(Intent.EXTRA_TEXT,
                                "Travel smart with BuslineApp.\nKerala Bus Timings powered by Team Busline.\n Get it on Play Store: https://play.google.com/store/apps/details?id=example.busline \n Website: https://www.busline.example");
                        // createChooser makes the user pick a target app each time instead of
                        // using a default.
                        startActivity(Intent.createChooser(share, "Share via"));
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; used for the privacy policy, the
     * social pages and the default case.
     */
    public void loadWebsite(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(webIntent);
    }

    public void aboutApp() {

        Intent myIntent = new Intent(getContext(), AboutActivity.class);
        startActivity(myIntent);
    }


    public void logoutMe() {

        pref = getActivity().getSharedPreferences("NorteniaPref", Context.MODE_PRIVATE);

        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);

        TextView textView = dialog.findViewById(R.id.text_dialog);
        // A missing or empty name gives the plain question; a stored name N gives "N, do you
        // really want to logout?".
        String name = pref.getString("name", "");

        if (name.isEmpty())
            textView.setText("Do you really want to logout?");
        else
            textView.setText(name + ", do you really want to logout?");

        Button button = dialog.findViewById(R.id.btn_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // clear() removes every key in "NorteniaPref", including "is_loggedIn", "msg",
                // "name" and "email".
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.commit();

                // This runs only after commit(), which writes the cleared file synchronously, so
                // the emptied session is on disk before the activity finishes and the process
                // exits.
                getActivity().finish();
                System.exit(0);
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
