/*
 * Shows the screen for managing predefined apps, built from an XML preferences resource with the
 * same theme, animations and action bar as the other settings screens.
 */
package com.cydero.lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import util.ResourceIds;
import util.SettingsHelper;

public class CydeRoManagePredefinedAppsPrefActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettingsHelper.applyTheme(this);
    	overridePendingTransition(ResourceIds.anim.pull_in, ResourceIds.anim.pull_out);
        super.onCreate(savedInstanceState);
        SettingsHelper.setupActionBar(this, getTitle(), false);
        addPreferencesFromResource(ResourceIds.xml.preferences_manage_apps);
        // Stores UPDATE_UI as true every time the screen is opened, whether or not any entry is
        // then changed.
        SettingsHelper.putBoolean(this, "UPDATE_UI", true);
        SettingsHelper.setupWindow(this);
    }
    
    @Override
    protected void onPause() {
        // Plays the pull-back animation that pairs with the pull-in played in onCreate.
        overridePendingTransition(ResourceIds.anim.pull_back_in, ResourceIds.anim.pull_back_out);
        super.onPause();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
