/*
 * Shows the screen LED preferences from screen_led_prefs and reacts to two of them: switching
 * USE_SCREEN_LED_KEY on shows a warning dialog while still accepting the change, and clicking
 * TEXT_COLOR_KEY opens a color picker whose choice is saved under that key. The options menu adds
 * a Test action that hands this package to the root activity's startTest, and the up button
 * finishes the screen.
 */
package com.cydero.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import core.AppVersion;
import core.ColorPickerDialog;
import core.R;
import core.Utils;

/*
 * Screen LED Settings
 *
 */

public class CydeRoScreenLEDSettingsActivity
extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Utils.setupActivity(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        Utils.getPreferences(this);

        Utils.setupToolbar(this, getTitle(), true);
        // The toolbar prepared just above is looked up by R.id.toolbar and installed as the action
        // bar.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        addPreferencesFromResource(R.xml.screen_led_prefs);

        // Assumes screen_led_prefs declares USE_SCREEN_LED_KEY, since findPreference is
        // dereferenced directly.
        findPreference("USE_SCREEN_LED_KEY").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @SuppressWarnings("boxing")
            @Override
            public boolean onPreferenceChange(final Preference preference,
                                              final Object newValue) {
                // Only Boolean values are accepted; returning true stores the new value whether or
                // not the warning shows, and any other type is rejected by returning false.
                if (newValue instanceof Boolean) {
                    // The warning appears only when switching on; switching off is stored
                    // silently. The dialog is not cancelable, so only OK closes it.
                    if ((Boolean)newValue) {
                        // Show warning dialog
                        final AlertDialog dialog =
                                new AlertDialog.Builder(CydeRoScreenLEDSettingsActivity.this)
                                .setMessage(R.string.screen_led_warning)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                }).create();
                        dialog.show();
                    }
                    return true;
                }
                return false;
            }
        });
        // Unlike the switch above, the color preference may be absent; then no click handler is
        // set.
        final Preference textColorPref = findPreference("TEXT_COLOR_KEY");
        if (textColorPref != null) {
            textColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(final Preference preference)
                {
                    // The picker opens at the color from Utils.getTextColor, and every color it
                    // reports is written straight to TEXT_COLOR_KEY as an int.
                    final ColorPickerDialog dlg =
                            new ColorPickerDialog(CydeRoScreenLEDSettingsActivity.this,
                                               new ColorPickerDialog.OnColorChangedListener()
                    {
                                @Override
                        public void onColorChanged(final int color)
                                {
                                    Utils.saveInt(
                                            CydeRoScreenLEDSettingsActivity.this,
                                            "TEXT_COLOR_KEY",
                                            color);
                                }
                    },
                            Utils.getTextColor(CydeRoScreenLEDSettingsActivity.this));
                    dlg.setTitle(R.string.user_defined_color);
                    dlg.show();
                    return true;
                }
            });
        }
        if (!AppVersion.isFullVersion(this)) {
            Utils.setupActivity(this);
        }
        Utils.completeSetup(this);
    }

    @Override
    protected void onPause()
    {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // MenuItemCompat applies show-as-action on older platforms too, keeping Test always
        // visible in the toolbar.
        MenuItemCompat.setShowAsAction(
                menu.add(0, CydeRoRootActivity.TEST_MENU_ID, 0, getText(R.string.test)),
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Test uses the root activity's shared instance and menu id, passing this package name as
        // both the first and the third argument.
        if (Utils.isEqual(item.getItemId(), CydeRoRootActivity.TEST_MENU_ID)) {
            CydeRoRootActivity.getInstance().
                startTest(getPackageName(), null, getPackageName(), this);
            return true;
        } else
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Items other than Test and home are reported unhandled without calling the base class.
        return false;
    }
}
