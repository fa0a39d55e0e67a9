package nortenia.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. On success it stores the server's reply in "NorteniaPref" and opens HomeActivity; on
 * failure it stays open and shows a toast.
 */
public class LoginActivity extends AppCompatActivity {
    private Button loginButton;
    private boolean status=false;
    private String message, un, pw, name, email;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // MySettingsFragment opens the same file by name, reads "name" from it and clears it, so
        // the file name and keys must stay in step with that class.
        pref = getApplicationContext().getSharedPreferences("NorteniaPref", MODE_PRIVATE);
        editor = pref.edit();
        // A session stored by a past login skips this screen.
        if (pref.getBoolean("is_loggedIn", false)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        loginButton = findViewById(R.id.login);

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage = Uri.parse("https://www.busline.example/register");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
            }
        });

        findViewById(R.id.msg2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri termsCondition = Uri.parse("https://www.busline.example/blog/termscondition");
                Intent intent = new Intent(getApplicationContext(), SiteViewActivity.class);
                intent.setData(termsCondition);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is needed per click because an AsyncTask instance can be executed
                // only once.
                new LoginTask().execute();
            }
        });
    }


    /**
     * Async task class to get json by making HTTP call
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("checking email and password...");
            progressDialog.setCancelable(true);

            TextView username = findViewById(R.id.username);
            TextView password = findViewById(R.id.password);

            // un and pw are read here on the UI thread, before doInBackground sends them.
            un = username.getText().toString();
            pw = password.getText().toString();

            if (TextUtils.isEmpty(un)) {
                    username.setError("Username is required!");
                    // Cancelling inside onPreExecute keeps doInBackground from running and routes
                    // completion to onCancelled instead of onPostExecute.
                    cancel(true);
            }

            if (TextUtils.isEmpty(pw)) {
                    password.setError("Password is required!");
                    cancel(true);
            }

            progressDialog.show();

            // Length rule: a username under 5 characters or a password under 8 is rejected before
            // any network call. For example, "abcd" with any password fails. Empty fields also
            // fail here, since length 0 is below both limits.
            if ( (un.length() < 5) || (pw.length() < 8) ) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),
                        "Invalid username or password", Toast.LENGTH_LONG)
                        .show();
                cancel(true);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler httpHandler = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = null;
            // A past attempt's message is not shown for this one.
            message = null;

            try {
                // If encoding fails, jsonStr stays null, nothing is parsed, and status keeps
                // whatever it held before this call.
                jsonStr = httpHandler.makeLoginCall(un, pw);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            if (jsonStr != null) {
                try {
                    // Keys are read in order: status, msg, name, email. A missing key throws
                    // JSONException, so fields before it keep their new values and the rest keep
                    // their old ones.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Parsing  json node element
                    status = jsonObj.getBoolean("status");
                    message = jsonObj.getString("msg");
                    name = jsonObj.getString("name");
                    email = jsonObj.getString("email");

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            if (status) {
                Toast.makeText(getApplicationContext(), "Login success.", Toast.LENGTH_SHORT).show();

                Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(myIntent);

                // "name" is read by the settings logout dialog. commit() writes synchronously, so
                // the values are on disk before finish().
                editor.putBoolean("is_loggedIn", status);
                editor.putString("msg", message);
                editor.putString("name", name);
                editor.putString("email", email);
                editor.commit();

                finish();

            } else {
                // message is null if this attempt's reply was not parsed as far as "msg".
                if (message == null)
                    Toast.makeText(getApplicationContext(), "An error occurred while log in", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
