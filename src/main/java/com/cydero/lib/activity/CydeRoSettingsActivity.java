/*
 * Shows the top-level settings list from settings_pref, where four entries each open a separate
 * settings activity and INFO_PREF shows an about dialog. The dialog title is the app name, with "
 * Amazon" appended when AppVersion.isAmazon says so, and its message adds the installed version
 * name read from the package manager. The toolbar's up button finishes the screen.
 */
package com.cydero.lib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import core.AppVersion;
import core.R;
import core.Utils;

/*
 * Settings activity
 *
 */

public class CydeRoSettingsActivity
extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Utils.setupActivity(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        Utils.setupToolbar(this, getTitle(), false);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        addPreferencesFromResource(R.xml.settings_pref);
        // This and the three lookups below assume their keys exist in settings_pref, since
        // findPreference is dereferenced without a null check; returning true marks the click as
        // handled.
        findPreference("COMMON_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                startActivity(new Intent(
                    CydeRoSettingsActivity.this,
                    CydeRoCommonSettingsActivity.class));
                return true;
            }
        });

        findPreference("ON_SCREEN_LED_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                startActivity(new Intent(
                    CydeRoSettingsActivity.this,
                    CydeRoScreenLEDSettingsActivity.class));
                return true;
            }
        });

        findPreference("UPDATE_NIGHT_MODE_PREF_SCREEN").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                startActivity(new Intent(
                    CydeRoSettingsActivity.this,
                    CydeRoNightModePreferenceActivity.class));
                return true;
            }
        });

        findPreference("EXTRAS_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                startActivity(new Intent(
                    CydeRoSettingsActivity.this,
                    CydeRoExtrasActivity.class));
                return true;
            }
        });
        findPreference("INFO_PREF").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @SuppressWarnings("boxing")
            @Override
            public boolean onPreferenceClick(final Preference preference)
            {
                // Any exception while building the dialog, including
                // PackageManager.NameNotFoundException from getPackageInfo, is caught, and the
                // click then shows nothing.
                try {
                    // On an Amazon build the title is the app_name string followed by " Amazon";
                    // otherwise it is app_name alone.
                    final String appName =
                            getString(R.string.app_name) +
                            (AppVersion.isAmazon(CydeRoSettingsActivity.this) ? " Amazon": "");
                    // Flags 0 request only the basic package info, which already carries
                    // versionName.
                    final PackageInfo packageInfo =
                            getPackageManager().
                            getPackageInfo(getPackageName(), 0);
                    final String version = packageInfo.versionName;

                    // For versionName v the message is the info string, then a line "Version v",
                    // then a trailing newline; the infopreferencetext layout is set as the
                    // dialog's view alongside that message.
                    final AlertDialog dlg =
                            new AlertDialog.Builder(CydeRoSettingsActivity.this)
                            .setTitle(appName)
                            .setIcon(R.drawable.ic_launcher)
                            .setView(R.layout.infopreferencetext)
                            .setMessage(getString(R.string.info)
                    + "\nVersion " + version + "\n").setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
                    dlg.show();
                } catch (final Exception e) {
                }
                // The click counts as handled even when the dialog could not be shown.
                return true;
            }
        });
        // setFitsSystemWindows needs API level 14, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final View listView = findViewById(android.R.id.list);
            if (listView != null) {
                listView.setFitsSystemWindows(true);
            }
        }
        Utils.completeSetup(this);
    }

    @Override
    protected void onPause()
    {
        // Sets the leaving animations before super.onPause, mirroring the pull_in pair chosen in
        // onCreate.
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
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes this activity; other items fall through to the base class.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
