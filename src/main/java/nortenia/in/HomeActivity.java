package nortenia.in;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import nortenia.in.ui.main.HomeFragment;

/**
 * The main screen: the search form of HomeFragment, and a menu item that opens the settings in
 * MoreActivity.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment is made anew on every return to this screen, so its recent-search strip
        // shows a search made or cleared meanwhile.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, HomeFragment.newInstance(1)).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is the only item.
        startActivity(new Intent(this, MoreActivity.class));
        return true;
    }
}
