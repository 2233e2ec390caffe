/*
 * Shows the common settings screen from R.xml.common_prefs and removes entries that do not apply:
 * the buy entry for premium users, the do-not-disturb LED option on API 22 and below, and the
 * hardware timeout when AppSettings says to hide it. While the screen exists, it listens for
 * shared-preference changes. Registration happens at the end of onCreate and removal happens in
 * onDestroy. Every change refreshes the service settings, notifies observers and reapplies
 * settings, and two keys also restart the service.
 */
package com.cydero.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import common.AppSettings;
import common.PremiumChecker;
import common.SettingsNotifier;

public class CydeRoCommonSettingsActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and enter animation are set before super.onCreate so the window and the views
        // inflated later use them.
        AppSettings.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        AppSettings.applyLanguage(this);
        // Read once and reused for both the buy entry and the upgrade reminder at the end.
        boolean isPremium = PremiumChecker.isPremium(this);
        setToolbar(AppSettings.createToolbar(this, getTitle(), true));
        addPreferencesFromResource(R.xml.common_prefs);
        // setFitsSystemWindows needs API 14, so older devices keep the default list padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View listView = findViewById(android.R.id.list);
            if (listView != null) {
                listView.setFitsSystemWindows(true);
            }
        }
        AppSettings.configureWindow(this);
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
        Preference buyPref = findPreference("buyPref");
        if (isPremium) {
            // Both lookups may return null if the XML lacks the key, and the removal is then
            // skipped.
            if (!(preferenceScreen == null || buyPref == null)) {
                preferenceScreen.removePreference(buyPref);
            }
        } else if (buyPref != null) {
            buyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    // The store page is opened as a new task, and returning true marks the click
                    // as handled.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CydeRoCommonSettingsActivity.this.startActivity(intent);
                    return true;
                }
            });
        }
        PreferenceCategory otherCategory = (PreferenceCategory) findPreference("other");
        // LOLLIPOP_MR1 is API 22, so the option is removed on 22 and lower and kept from API 23
        // onward.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Preference dndModePreference = findPreference("ENABLE_LED_IN_DND_MODE_KEY");
            if (!(otherCategory == null || dndModePreference == null)) {
                otherCategory.removePreference(dndModePreference);
            }
        }
        Preference hardwareTimeoutPreference = findPreference("HARDWARE_LED_TIMEOUT");
        // removePreference only searches the group's direct children, so this takes effect only
        // while the entry sits directly under the root screen.
        if (hardwareTimeoutPreference != null && AppSettings.shouldHideHardwareTimeout(this) && preferenceScreen != null) {
            preferenceScreen.removePreference(hardwareTimeoutPreference);
        }
        // Paired with the unregister in onDestroy.
        AppSettings.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
        if (!isPremium) {
            AppSettings.showUpgradeReminder(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes the screen; other items return
        // false as unhandled.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        // Setting the transition here gives the exit animation when the user leaves this screen.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AppSettings.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // These three steps run for every key, before the key-specific restart below.
        CydeRoMainService.refreshSettings();
        SettingsNotifier.getInstance().notifyChanged();
        AppSettings.applySettingsChange(this);
        // These settings are only picked up when the service starts, so restart it
        if (AppSettings.isSameKey(key, "IS_POCKET_MODE_ENABLED_KEY") || AppSettings.isSameKey(key, "USE_SCREEN_LED_KEY")) {
            Intent serviceIntent = new Intent(this, CydeRoMainService.class);
            // Stopping before starting makes the service start fresh instead of receiving another
            // start command on the running instance.
            stopService(serviceIntent);
            startService(serviceIntent);
        }
    }
}
