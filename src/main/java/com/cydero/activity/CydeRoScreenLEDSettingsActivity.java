/*
 * Builds the screen LED settings from screen_led_prefs and adds behavior to several entries.
 * Enabling the screen LED shows a warning, and the text color entry opens a color picker. The
 * blink frequency list either stores its choice as an integer under a per-package key or hands the
 * custom entry to BlinkFrequencyHelper. Choosing a custom LED position opens
 * ScreenCustomizationActivity. Non-premium users get an upgrade reminder, and a menu item starts a
 * test blink.
 */
package com.cydero.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.pro.R;

import common.AppSettings;
import x.BlinkFrequencyHelper;
import x.BlinkSettings;
import x.ColorPickerDialog;
import common.PremiumChecker;
import app.common.KeyUtils;

public class CydeRoScreenLEDSettingsActivity extends AppCompatPreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(this);

        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        super.onCreate(savedInstanceState);

        AppSettings.setPreferenceContentView(this);

        AppSettings.createToolbar(this, getTitle(), true);

        // The toolbar is taken from the layout set by setPreferenceContentView, so that call has
        // to come first.
        setToolbar(findViewById(R.id.toolbar));

        addPreferencesFromResource(R.xml.screen_led_prefs);

        Preference useScreenLedPref = findPreference("USE_SCREEN_LED_KEY");

        useScreenLedPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {

                // The UPDATE_UI flag is written on every change, including values the type check
                // below rejects.
                AppSettings.putBoolean(CydeRoScreenLEDSettingsActivity.this, "UPDATE_UI", true);

                if (!(newValue instanceof Boolean)) {
                    return false;
                }

                // Only turning the option on shows the warning. Returning true in both cases lets
                // the preference store the new value.
                if ((Boolean) newValue) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(CydeRoScreenLEDSettingsActivity.this)
                            .setMessage(R.string.screen_led_turn_off_time_warning)
                            .setTitle(android.R.string.dialog_alert_title);

                    builder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) dialog.dismiss();
                        }
                    });

                    AlertDialog ad = builder.create();
                    ad.show();
                }

                return true;
            }
        });

        // Text color preference
        Preference textColorButton = findPreference("TEXT_COLOR_KEY");
        // The listener is attached only if the key exists in the loaded XML. The picker opens on
        // the currently stored text color and saves the picked color as an int under the same key.
        if (textColorButton != null) {
            textColorButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ColorPickerDialog cp = new ColorPickerDialog(CydeRoScreenLEDSettingsActivity.this, new ColorPickerDialog.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int colorToActivate) {
                            AppSettings.putInt(CydeRoScreenLEDSettingsActivity.this, "TEXT_COLOR_KEY", colorToActivate);
                        }
                    }, AppSettings.getTextColor(CydeRoScreenLEDSettingsActivity.this));
                    cp.setTitle(R.string.user_defined_color);
                    cp.show();
                    return true;
                }
            });
        }

        final ListPreference frequencyPreference = (ListPreference) findPreference("GLOBAL_BLINKFREQUENCY");
        // The list is synced to this package's stored integer frequency, in string form, before
        // the user sees it.
        frequencyPreference.setValue(BlinkSettings.getBlinkFrequency(getPackageName(), this) + "");
        frequencyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false for the custom entry keeps the list on its previous value while
                // BlinkFrequencyHelper shows its own options.
                if (AppSettings.isSameKey(newValue, KeyUtils.CUSTOM_BLINK_FREQUENCY)) {
                        // Special entry: handed to the helper instead of being stored
                        BlinkFrequencyHelper.showFrequencyOptions(getPackageName(), frequencyPreference, CydeRoScreenLEDSettingsActivity.this);
                    return false;
                } else {
                    // Every other entry value must be a decimal integer string, or parseInt
                    // throws. Returning true also lets the list save the same value as a string.
                    int newInteger = Integer.parseInt((String) newValue);
                    AppSettings.putInt(getApplicationContext(), KeyUtils.getBlinkFrequencyKey(getPackageName()), newInteger);
                    return true;
                }
            }
        });

        ListPreference ledPositionPreference = (ListPreference) findPreference("LED_POSITION");
        ledPositionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The comparison ignores case and the value is still accepted, so the list keeps
                // the custom position while ScreenCustomizationActivity opens.
                if (newValue != null && newValue.toString().equalsIgnoreCase("CUSTOM")) {
                    startActivity(new Intent(CydeRoScreenLEDSettingsActivity.this, ScreenCustomizationActivity.class));
                }
                return true;
            }
        });

        if (!PremiumChecker.isPremium(this)) {
            AppSettings.showUpgradeReminder(this);
        }

        AppSettings.configureWindow(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The test item is recognized by comparing its title with the test string, not by its id.
        if (AppSettings.isSameKey(item.getTitle(), getText(R.string.test))) {
            CydeRoMainActivity.startTestBlink(this.getPackageName(), (String) getText(R.string.led_blinker_app_name), "", this);
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        // Items other than test and home return false without reaching the superclass handler.
        return false;
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }
}
