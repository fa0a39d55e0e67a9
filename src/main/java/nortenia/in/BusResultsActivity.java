/*
 * Reads a search from its launching intent, records it as a recent search, then fetches matching
 * buses off the main thread and lists them. The four fields are set in onCreate before GetBuses
 * starts, and the background work reads them. onPostExecute runs on the main thread and fills both
 * the message view and the list's adapter.
 */
package nortenia.in;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the buses for the search in its extras: source, destination, stype and stime. The search
 * is kept in "RecentNorteniaPref" for HomeFragment's recent strip.
 */
public class BusResultsActivity extends AppCompatActivity {

    private String source, destination, stype, stime;
    private TextView message;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_results);

        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        destination = intent.getStringExtra("destination");
        stype = intent.getStringExtra("stype");
        stime = intent.getStringExtra("stime");
        setTitle(source + " - " + destination);

        message = findViewById(R.id.message);
        recyclerView = findViewById(R.id.results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Saved before the fetch, so a search is recorded even when the server gives no reply.
        saveRecentSearch();
        new GetBuses().execute();
    }

    /**
     * Stored as HomeFragment.getLocalRecentSearches reads it: search_count, and under
     * local_search_<search_count> a JSON array of from, to, stype and stime.
     */
    private void saveRecentSearch() {
        SharedPreferences pref = getSharedPreferences("RecentNorteniaPref", MODE_PRIVATE);
        // The counter only goes up, so each search takes the next key and a repeated search is
        // stored again under a new number; three searches leave search_count at 3, with the third
        // under local_search_3.
        int count = pref.getInt("search_count", 0) + 1;
        pref.edit()
                .putInt("search_count", count)
                .putString("local_search_" + count, new Gson().toJson(Arrays.asList(source, destination, stype, stime)))
                .commit();
    }

    private class GetBuses extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return new HttpHandler().makeSearchCall(source, destination, stype, stime);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Returning null here takes the same no-reply branch in onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            if (jsonStr == null) {
                message.setText("Could not reach the Busline server. Check network and try again");
                return;
            }
            // Each array element becomes one bus, so an empty JSON array gives "No bus found" and
            // an adapter with zero items.
            List<Object> buses = new ArrayList<Object>(Arrays.asList(new Gson().fromJson(jsonStr, Holidays[].class)));
            message.setText(buses.isEmpty() ? "No bus found" : "Buses found: " + buses.size());
            recyclerView.setAdapter(new RecyclerAdapter(BusResultsActivity.this, buses));
        }
    }
}
