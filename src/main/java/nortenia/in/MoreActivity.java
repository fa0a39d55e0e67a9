/*
 * Shows the settings screen by putting a new MySettingsFragment into R.id.frameLayout, replacing
 * whatever that container held.
 */
package nortenia.in;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MoreActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,new MySettingsFragment()).commit();



    }


}
