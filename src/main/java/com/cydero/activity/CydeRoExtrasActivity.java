/*
 * Shows the extras settings screen from R.xml.extras_prefs. It uses the same theme, toolbar and
 * buy-entry setup as the common screen, then attaches a handler to each special entry. Turning on
 * the foreground option shows a warning. Backup and restore are each gated on a storage
 * permission. A light-theme change restarts the app. The debug-log box is shown checked only when
 * the storage permission is granted. Shared-preference changes here only refresh the service
 * settings. The listener is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.cydero.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import common.AppSettings;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import common.PremiumChecker;

public class CydeRoExtrasActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        setToolbar(AppSettings.createToolbar(this, getTitle(), true));
        addPreferencesFromResource(R.xml.extras_prefs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View listView = findViewById(android.R.id.list);
            if (listView != null) {
                listView.setFitsSystemWindows(true);
            }
        }
        AppSettings.configureWindow(this);
        // Final so the anonymous listeners could capture it. It decides the buy entry here and the
        // upgrade reminder at the end.
        final boolean isPremium = PremiumChecker.isPremium(this);
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("PreferenceScreen");
        Preference buyPref = findPreference("buyPref");
        if (isPremium) {
            if (!(preferenceScreen == null || buyPref == null)) {
                preferenceScreen.removePreference(buyPref);
            }
        } else if (buyPref != null) {
            buyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CydeRoExtrasActivity.this.startActivity(intent);
                    return true;
                }
            });
        }
        // The results of these findPreference calls are used without a null check, so the keys
        // RUN_IN_FOREGROUND_KEY, BACKUP_PREFS_KEY, RESTORE_PREFS_KEY, CYDERO_LIGHT_THEME_KEY,
        // LAB... and DEBUG_LOG_KEY must exist in extras_prefs, or onCreate throws
        // NullPointerException.
        findPreference("RUN_IN_FOREGROUND_KEY").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The service start runs on every change, before the type check, so it happens
                // whether or not the new value is accepted.
                CydeRoExtrasActivity.this.startService(new Intent(CydeRoExtrasActivity.this, CydeRoMainService.class));
                if (!(newValue instanceof Boolean)) {
                    // Returning false rejects the change, so a non-Boolean value leaves the stored
                    // value as it was.
                    return false;
                }
                // The warning appears only when the option is switched on; switching it off
                // returns true without a dialog.
                if (((Boolean) newValue).booleanValue()) {
                    // The dialog is not cancelable, so OK is the only way to close it.
                    new MaterialAlertDialogBuilder(CydeRoExtrasActivity.this).setMessage(R.string.permanent_icon_warning).setTitle(android.R.string.dialog_alert_title).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).create().show();
                }
                return true;
            }
        });
        findPreference("BACKUP_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without the permission it is requested and false is returned, so no export
                // dialog appears on this tap.
                if (ContextCompat.checkSelfPermission(CydeRoExtrasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Yes starts the export. No has a null listener, which just closes the dialog.
                    new MaterialAlertDialogBuilder(CydeRoExtrasActivity.this).setMessage(CydeRoExtrasActivity.this.getText(R.string.export_settings_question)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.exportSettings(CydeRoExtrasActivity.this);
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                    return true;
                }
                // All permission requests on this screen use request code 0. After granting, the
                // user taps the entry again to get the dialog.
                ActivityCompat.requestPermissions(CydeRoExtrasActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return false;
            }
        });
        findPreference("RESTORE_PREFS_KEY").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Restore needs only the read permission, while backup needs the write permission.
                if (ContextCompat.checkSelfPermission(CydeRoExtrasActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new MaterialAlertDialogBuilder(CydeRoExtrasActivity.this).setMessage(CydeRoExtrasActivity.this.getText(R.string.import_settings_question)).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The export file is checked only after the user confirms; if it is
                            // missing, a toast is shown instead of an import.
                            if (AppSettings.hasExportFile(CydeRoExtrasActivity.this)) {
                                AppSettings.importSettings(CydeRoExtrasActivity.this);
                            } else {
                                Toast.makeText(CydeRoExtrasActivity.this, CydeRoExtrasActivity.this.getText(R.string.no_export_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
                    return true;
                }
                ActivityCompat.requestPermissions(CydeRoExtrasActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return false;
            }
        });
        findPreference("CYDERO_LIGHT_THEME_KEY").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The Handler is bound to the main thread's looper, and the listener returns true
                // at once. The new value is therefore stored before the restart runs 500 ms later.
                // The application context is used so the restart does not depend on this activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppSettings.restartApp(CydeRoExtrasActivity.this.getApplicationContext());
                    }
                }, 500);
                return true;
            }
        });
        // Debug logging writes to external storage, so it only shows as enabled with that permission
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        final CheckBoxPreference debugLogPreference = (CheckBoxPreference) findPreference("DEBUG_LOG_KEY");
        // Example: the stored value is true but the permission is missing, so the box is shown
        // unchecked. setChecked also persists the value, so the stored true becomes false here.
        debugLogPreference.setChecked(AppSettings.getBooleanSetting(this, "DEBUG_LOG_KEY", false) && hasStoragePermission);
        debugLogPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean isBoolean = o instanceof Boolean;
                // Only switching on requires the permission. Returning false keeps the box
                // unchecked while the system shows the permission prompt.
                if (isBoolean && ((Boolean) o).booleanValue() && ContextCompat.checkSelfPermission(CydeRoExtrasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CydeRoExtrasActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    return false;
                }
                return true;
            }
        });
        AppSettings.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
        if (!isPremium) {
            AppSettings.showUpgradeReminder(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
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
        // Unlike the common screen, this screen sends no notification and restarts no service on a
        // change.
        CydeRoMainService.refreshSettings();
    }
}
