/*
 * Builds the night mode settings screen: seven daily checkboxes, each showing its stored start and
 * end times, plus an entry that sets one time range for all days. Toggling a checkbox or tapping
 * that entry opens a dialog with start and end buttons. Each button keeps its current time as a
 * Date tag, which ClockButtonListener and TimeSetListener replace when the user picks a time.
 * Activate reads those tags and stores them through AppSettings under each day's key, while
 * deactivate only clears the checkbox.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.pro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import common.AppSettings;
import x.DaySchedule;

public class CydeRoNightModePreferenceActivity extends AppCompatPreferenceActivity {
    /**
     * Holds one entry per weekday, filled in onCreate. Both the checkbox wiring loop and the
     * all-days branch of the dialog walk this list, so a day left out here gets neither.
     */
    public final List<DaySchedule> dayEntries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(this);

        // Each entry holds the preference key that is used both to find its checkbox and to store
        // its times, plus two string resources.
        dayEntries.add(new DaySchedule("updateNightModeMonday", R.string.monday, R.string.thuesday));
        dayEntries.add(new DaySchedule("updateNightModeThuesday", R.string.thuesday, R.string.wednesday));
        dayEntries.add(new DaySchedule("updateNightModeWednesday", R.string.wednesday, R.string.thursday));
        dayEntries.add(new DaySchedule("updateNightModeThursday", R.string.thursday, R.string.friday));
        dayEntries.add(new DaySchedule("updateNightModeFriday", R.string.friday, R.string.saturday));
        dayEntries.add(new DaySchedule("updateNightModeSaturday", R.string.saturday, R.string.sunday));
        dayEntries.add(new DaySchedule("updateNightModeSunday", R.string.sunday, R.string.monday));

        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        setToolbar(AppSettings.createToolbar(this, getTitle(), false));

        addPreferencesFromResource(R.xml.preferences_night_mode);

        AppSettings.configureWindow(this);

        Preference applyTime = findPreference("applyTime");
        applyTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The all-days entry passes Monday's schedule and no checkbox, so its dialog opens
                // on Monday's stored times.
                showNightModeDialog(null, new DaySchedule("updateNightModeMonday", R.string.monday, R.string.thuesday), CydeRoNightModePreferenceActivity.this);
                return true;
            }
        });

        for (final DaySchedule day : dayEntries) {
            // Each key must name a CheckBoxPreference in preferences_night_mode. Its summary shows
            // the day's stored range in the form start - end.
            final CheckBoxPreference checkBox = (CheckBoxPreference) findPreference(day.key);
            checkBox.setSummary(AppSettings.getStartText(this, day) + " - " + AppSettings.getEndText(this, day));
            checkBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    showNightModeDialog(checkBox, day, CydeRoNightModePreferenceActivity.this);
                    // Returning false leaves the checkbox as it was. The dialog's buttons set the
                    // checked state themselves, so cancelling the dialog keeps the old state.
                    return false;
                }
            });
        }
    }

    /**
     * The tag is the one place the dialog reads the chosen time from. The attached listener lets
     * the user replace it.
     */
    public final void bindTimeButton(Button button, Date date) {
        button.setTag(date);
        button.setOnClickListener(new ClockButtonListener(this, button));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    // With a null preference the chosen times are applied to every day and the screen is reloaded.
    public void showNightModeDialog(final CheckBoxPreference preference, final DaySchedule day, final Context context) {
        final Date start = new Date(AppSettings.getNightModeStart(context, day.key));
        final Date end = new Date(AppSettings.getNightModeEnd(context, day.key));

		View customDialogLayout = this.getLayoutInflater().inflate(R.layout.preferencenightmode, null);

		final Button startButton = customDialogLayout.findViewById(R.id.startTimeButton);
        startButton.setText(AppSettings.getTimeFormat(context).format(start));
        this.bindTimeButton(startButton, start);

		final Button endButton = customDialogLayout.findViewById(R.id.endTimeButton);
        endButton.setText(AppSettings.getTimeFormat(context).format(end));
        this.bindTimeButton(endButton, end);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.nightmode)
                .setView(customDialogLayout);

        builder.setCancelable(true).setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (preference == null) {
                    for (DaySchedule d : dayEntries) {
                        // The tags are read at click time, so any time picked through
                        // ClockButtonListener after the dialog opened is what gets saved.
                        Date s = (Date) startButton.getTag();
                        Date e = (Date) endButton.getTag();
                        AppSettings.setNightModeStart(d.key, context, s.getTime());
                        AppSettings.setNightModeEnd(d.key, context, e.getTime());
                        // Each day is also marked enabled directly in storage, because the
                        // checkboxes on screen are not touched in this branch.
                        AppSettings.putBoolean(context, d.key, true);
                    }

                    // Finishing and starting the same class rebuilds every checkbox and summary
                    // from the newly stored values.
                    finish();
                    startActivity(new Intent(CydeRoNightModePreferenceActivity.this, CydeRoNightModePreferenceActivity.class));
                    return;
                }

                // Checking the box here is what turns the day on, since the change listener
                // returned false for the original toggle.
                preference.setChecked(true);
                Date s = (Date) startButton.getTag();
                Date e = (Date) endButton.getTag();
                AppSettings.setNightModeStart(day.key, context, s.getTime());
                AppSettings.setNightModeEnd(day.key, context, e.getTime());
                // The summary is rebuilt from storage after the save, so it shows the values just
                // written.
                preference.setSummary(AppSettings.getStartText(CydeRoNightModePreferenceActivity.this, day) + " - " + AppSettings.getEndText(CydeRoNightModePreferenceActivity.this, day));
            }
        }).setNegativeButton(R.string.deactivate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deactivate only unchecks the box and leaves the stored start and end times as
                // they were. For the all-days entry it changes nothing.
                if (preference != null){
                    preference.setChecked(false);
                }
                if (dialogInterface != null) dialogInterface.dismiss();
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }
}
