/*
 * Shows a news screen whose title includes the installed version name, and records true under the
 * preference key from CydeRoMainActivity.getVersionPrefKey as soon as it is created. Clicks on
 * items in the toolbar's inflated news menu are forwarded to onOptionsItemSelected, the same
 * handler the options menu uses. The labs item opens CydeRoLabActivity, and up/home closes the
 * screen. Custom pull animations play when the screen is created and when it pauses.
 */
package com.cydero.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydero.pro.R;

import app.common.LedUtils;
import androidx.core.view.MenuItemCompat;

public class NewsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LedUtils.applyTheme(this);

        LedUtils.putBooleanPref(this, CydeRoMainActivity.getVersionPrefKey(this), true);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            // The title becomes the news string, a space, then versionName; if the lookup throws,
            // the catch leaves the default title.
            this.setTitle(getText(R.string.news) + " " + version);
        } catch (Exception ignoringException) {
            // keep the default title
        }

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.whatsnew);

        // Built after the title is set, so the toolbar receives the version-bearing title from
        // getTitle().
        Toolbar toolbar = LedUtils.setupToolbarView(findViewById(android.R.id.content), this, getTitle());

        toolbar.inflateMenu(R.menu.news_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Routing through onOptionsItemSelected lets toolbar items reuse the same id
                // checks as the options menu.
                return onOptionsItemSelected(menuItem);
            }
        });


        LedUtils.configureSocialButtons(findViewById(R.id.socialButtons));


        LedUtils.prepareActivity(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id matches the labs_entry branch in onOptionsItemSelected.
        MenuItem labsMenuItem = menu.add(0, R.id.labs_entry, 0, R.string.labor_settings);
        labsMenuItem.setIcon(R.drawable.ic_action_lab);
        MenuItemCompat.setShowAsAction(labsMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.labs_entry) {

            Intent optionsIntent = new Intent(this, CydeRoLabActivity.class);
            startActivity(optionsIntent);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Sets the reverse animation for leaving this screen.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

}
