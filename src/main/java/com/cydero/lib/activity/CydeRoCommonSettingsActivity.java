/*
 * A general settings screen that loads common_prefs and hides entries that don't apply. It removes
 * the purchase entry for full or unlocked versions, the device workaround when the device check
 * fails or the API is above M, and the do-not-disturb entry on API 22 and below. A
 * shared-preference listener registered in onCreate and removed in onDestroy reloads
 * CydeRoMainService and refreshes state on each change, and restarts the service for two keys. A
 * Test menu item plays a test blink for this app.
 */
package com.cydero.lib.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cydero.lib.CydeRoMainService;

import common.License;
import common.R;
import common.Util;

public class CydeRoCommonSettingsActivity extends AppCompatPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Util.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		super.onCreate(savedInstanceState);
		
		Util.initPreferences(this); 
		
		// Read once; it decides both the purchase entry and the buy hint at the end.
		final boolean buyingVersion = License.isFullVersion(this); 
				
		setToolbar(Util.createToolbar(this, getTitle(), true));

		addPreferencesFromResource(R.xml.common_prefs);
		
		// fitsSystemWindows makes the list leave room for the system bars; the API check keeps the
		// call on version 14 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Get the view with the android.R.id.list id
			View preferenceRootview = findViewById(android.R.id.list);

			// Apply the window insets to this view
			if (preferenceRootview != null) {
				preferenceRootview.setFitsSystemWindows(true);
			}
		}
		
		Util.applyPreferenceStyle(this);
		
		final PreferenceScreen commonPreferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
		
		Preference bPref = findPreference("buyPref");
		
		// A full or unlocked version removes the purchase entry; otherwise clicking it opens a
		// store page through ACTION_VIEW in a new task.
		if (buyingVersion || License.isUnlocked(this)) {
			if (commonPreferenceScreen != null && bPref != null) {
				commonPreferenceScreen.removePreference(bPref);				
			}
		} else {
			if (bPref != null) {
				bPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						return true;
					}
				});				
			}
		}
		
		// Two separate checks can remove the workaround entry. If the first has already removed
		// it, findPreference returns null and the second check skips it.
		if (!Util.isSamsung()) {
			Preference workaroundPref = findPreference("IS_SAMSUNG_511_WORKAROUND_KEY");
			if (commonPreferenceScreen != null && workaroundPref != null) {
				commonPreferenceScreen.removePreference(workaroundPref);
			}
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			Preference workaroundPref = findPreference("IS_SAMSUNG_511_WORKAROUND_KEY");
			if (commonPreferenceScreen != null && workaroundPref != null) {
				commonPreferenceScreen.removePreference(workaroundPref);
			}	
		}
		
		PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference("other");
		
		// LOLLIPOP_MR1 is API 22, so the do-not-disturb entry stays only from API 23 up; it is
		// removed from the "other" category, not from the screen.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Preference dndPref = findPreference("ENABLE_LED_IN_DND_MODE_KEY");
			if (preferenceCategory != null && dndPref != null) {
				preferenceCategory.removePreference(dndPref);
			}	
		}

		Util.getPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		
		if (!buyingVersion) { 			
			Util.showBuyHint(this);
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Util.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, CydeRoRootActivity.TEST_MENU_ID, 0, getText(R.string.test));

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This screen matches the Test item by its id.
		if (Util.equal(item.getItemId(), CydeRoRootActivity.TEST_MENU_ID)) {
			// The app's own package name is used as both the package and the color key, with no
			// label.
			CydeRoRootActivity.getInstance().testBlink(getPackageName(), null,
					getPackageName(), this);
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		CydeRoMainService.reload();		
		
		Util.refreshState(this);

		// A change to either of these two keys stops and starts the service, so it goes through
		// creation again with the new setting.
		boolean restartService = false;		
		if (Util.equal(key, "IS_POCKET_MODE_ENABLED_KEY")) {
			restartService = true;
		} else if (Util.equal(key, "USE_SCREEN_LED_KEY")) {
			restartService = true;
		}
		
		if (restartService) {
			Intent i = new Intent(this, CydeRoMainService.class);
			stopService(i);
			startService(i);
		}
	}
}
