/*
 * Shows the common settings fragment under a toolbar. Its test item runs a test blink using this
 * app's own package and name, and its home item closes the screen.
 */
package com.cydero.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydero.pro.R;

import x.ActivityHelper;
import x.CommonSettingsFragment;

public class CommonSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment);
        super.onCreate(savedInstanceState);

        Toolbar tb = ActivityHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        tb.inflateMenu(R.menu.menu_test);
        // Toolbar menu clicks go through onOptionsItemSelected, so the toolbar and the options
        // menu share one handler.
        tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return CommonSettingsActivity.this.onOptionsItemSelected(item);
            }
        });
        ActivityHelper.applyWindowStyle(this);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CommonSettingsFragment fr = new CommonSettingsFragment();

        // replace puts a new fragment into main_container on every onCreate, dropping whatever was
        // there.
        transaction.replace(R.id.main_container, fr);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ActivityHelper.textEquals(item.getTitle(), getText(R.string.test))) {
            // With no target app, the test uses this app's package name and display name and
            // passes an empty class name.
            CydeRoMainActivity.startTestBlink(this.getPackageName(), (String) this.getText(R.string.led_blinker_app_name), "", this);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
