/*
 * Shows the extras settings screen: it loads its entries from an XML resource, then wires each one
 * to an action, namely opening the store, starting the main service, managing predefined apps, and
 * backing up or restoring settings. Whether the user is on pro decides what is visible. The buy
 * entry is hidden for pro or unlocked users, and pro-only entries are disabled for anyone not on
 * pro. From onCreate until onDestroy the activity listens for changes to the shared preferences.
 * Any change makes the main service reload its settings, and a theme change also sets the
 * UPDATE_UI flag.
 */
package com.cydero.lib;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import util.ProVersionChecker;
import util.ResourceIds;
import util.SettingsHelper;

public class CydeRoExtrasActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SettingsHelper.applyTheme(this);
    	// Plays the entry animation. onPause plays the matching pull-back animation when the
    	// screen is left.
    	overridePendingTransition(ResourceIds.anim.pull_in, ResourceIds.anim.pull_out);
        super.onCreate(savedInstanceState);
        SettingsHelper.setupWindow(this);
        SettingsHelper.setupActionBar(this, getTitle(), false);
        addPreferencesFromResource(ResourceIds.xml.preferences_extras);
        // setFitsSystemWindows exists only from API 14, so the list is padded for system bars only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        View viewList = findViewById(android.R.id.list);
	        if (viewList != null) {
	        	viewList.setFitsSystemWindows(true);
	        }
        }
        boolean isPro = ProVersionChecker.isPro(this);
        PreferenceCategory mainCatPref = (PreferenceCategory) findPreference("mainCat");
		Preference buyPref = findPreference("buyPref");
        // The buy entry is hidden when either check passes. Pro-only entries below depend on isPro
        // alone, so an unlocked build without pro loses the buy entry but keeps those entries
        // disabled.
        if (isPro || ProVersionChecker.isUnlocked(this)) {
	        if (mainCatPref != null && buyPref != null) {
				mainCatPref.removePreference(buyPref);
			}
		} else {
			if (buyPref != null) {
				buyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
						// The store page opens in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return true;
					}
		    	});
			}
		}
        Preference runInForegroundPref = findPreference("RUN_IN_FOREGROUND_KEY");
        runInForegroundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Every change starts the main service, whichever value is chosen. Only a Boolean
            // value is accepted and stored; any other type returns false and the preference keeps
            // its old value.
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean returnValue = false;
                Intent startMainService = new Intent(CydeRoExtrasActivity.this, CydeRoMainService.class);
                startService(startMainService);
                if (newValue instanceof Boolean) {
                    // Turning the option on shows a warning that can only be closed with OK.
                    // Turning it off shows nothing.
                    if ((Boolean)newValue) {
                        new AlertDialog.Builder(CydeRoExtrasActivity.this)
                        .setMessage(ResourceIds.string.permanent_icon_warning)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if(dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                     .create().show();       
                    }
                    returnValue = true;
                }
                return returnValue;
            }
        });
		Preference managePreDefinedAppsPref = findPreference("MANAGE_PREDEFINED_APPS_KEY");
		managePreDefinedAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(CydeRoExtrasActivity.this, CydeRoManagePredefinedAppsPrefActivity.class));
				return true;
			}
    	});
		Preference backupPreferencePref = findPreference("BACKUP_PREFS_KEY");
		backupPreferencePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
		        SettingsHelper.exportSettings(CydeRoExtrasActivity.this);
				return true;
			}
    	});
		Preference restorePreferencePref = findPreference("RESTORE_PREFS_KEY");
		restorePreferencePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Asks for confirmation before importing. The No button just closes the dialog.
				new AlertDialog.Builder(CydeRoExtrasActivity.this)
				.setMessage(getText(ResourceIds.string.import_settings_question))
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On a successful import, an RTC alarm one second ahead relaunches
						// CydeRoRootActivity, and then the process kills itself so that the new
						// process starts from the imported settings. An RTC alarm does not wake
						// the device, so if it is asleep the relaunch waits until it wakes.
						if (SettingsHelper.importSettings(CydeRoExtrasActivity.this)) {
							// Schedule a restart, then kill the process so the imported settings are loaded
							AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
							alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+1000, PendingIntent.getActivity(CydeRoExtrasActivity.this, 0, new Intent(CydeRoExtrasActivity.this, CydeRoRootActivity.class), 0));
							android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
				   		} else {
				   			// When importSettings returns false, only a toast is shown and nothing
				   			// is restarted.
				   			Toast.makeText(CydeRoExtrasActivity.this, getText(ResourceIds.string.no_export_found), Toast.LENGTH_SHORT).show();
				   		}
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
				return true;
			}
		});
        // Each key listed in proOnlyKeys that exists on this screen is disabled, and the pro-only
        // notice is appended to its summary on a new line.
        if (!isPro) {
			for (String key : CydeRoPreferenceActivity.proOnlyKeys) {
				Preference pref = findPreference(key);
				if (pref != null) {
					pref.setEnabled(false);
					pref.setSummary(pref.getSummary()+"\n"+getText(ResourceIds.string.onlyInProVersion));
				}
			}        
        } else {
            CydeRoRootActivity.enableProFeatures();
        }
        // This registration is undone in onDestroy, so changes are heard for the whole life of the
        // activity, including while it is paused.
        SettingsHelper.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onPause() {
        overridePendingTransition(ResourceIds.anim.pull_back_in, ResourceIds.anim.pull_back_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SettingsHelper.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        // The action-bar home button closes the screen instead of navigating up.
	        case android.R.id.home:
	            finish();
	            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		// Runs for every key, so even unrelated settings make the service reload. Only the theme
		// key also stores UPDATE_UI as true.
		CydeRoMainService.reloadSettings();
		if (SettingsHelper.keyEquals(key, "CYDERO_LIGHT_THEME_KEY")) {
			SettingsHelper.putBoolean(this, "UPDATE_UI", true);
		}
	}
    

}
