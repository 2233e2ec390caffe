/*
 * Hosts a settings screen: it sets a layout, wires up a toolbar whose menu clicks are passed to
 * onOptionsItemSelected, then swaps a SettingsFragment into the layout's container. The test menu
 * item hands the package name and a string resource to a static call on the main activity, and the
 * home item closes the screen.
 */
package com.cydero.activity.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;

import x.ActivityUtils;
import x.SettingsFragment;

public class CommonSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the toolbar lookup and the fragment replace below, since
        // both depend on views in it.
        setContentView(R.layout.fragment);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = ActivityUtils.findToolbar(findViewById(android.R.id.content), this, getTitle());
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_test);
            // Toolbar menu clicks do not go through the activity's options menu on their own, so
            // forwarding them keeps one handler for both paths.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return CommonSettingsActivity.this.onOptionsItemSelected(menuItem);
                }
            });
        }
        
        ActivityUtils.initialize(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matched by title text rather than id, so changing the test string changes which item
        // triggers this.
        if (ActivityUtils.sameText(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.b1(getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go home
            finish();
            return true;
        }
        // Returning false marks the item as not consumed.
        return false;
    }
}
