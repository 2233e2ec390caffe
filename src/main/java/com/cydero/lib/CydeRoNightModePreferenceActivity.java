/*
 * Edits the night-mode start and end times for each day. Every day in SettingsHelper.nightModeDays
 * has a checkbox whose summary shows its stored "start - end" times. Toggling a checkbox never
 * changes it directly; it opens a dialog instead, and the dialog's Activate or Deactivate button
 * decides the checked state. The applyTime entry opens the same dialog with no checkbox, and its
 * times are written to every day. Each time button keeps its current Date in its view tag, and
 * showNightModeDialog reads these tags when saving.
 */
package com.cydero.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Date;

import util.DayEntry;
import util.ResourceIds;
import util.SettingsHelper;

public class CydeRoNightModePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        SettingsHelper.applyTheme(this);
    	overridePendingTransition(ResourceIds.anim.pull_in, ResourceIds.anim.pull_out);
        super.onCreate(savedInstanceState);
        SettingsHelper.setupActionBar(this, getTitle(), false);
        addPreferencesFromResource(ResourceIds.xml.preferences_night_mode);
        SettingsHelper.setupWindow(this);
        
		// The dialog opens with Monday's stored times as its starting values.
		Preference applyTimePref = findPreference("applyTime");
		applyTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// No preference given: the chosen times are applied to every day
				showNightModeDialog(null, new DayEntry("updateNightModeMonday", ResourceIds.string.monday, ResourceIds.string.thuesday), CydeRoNightModePreferenceActivity.this);
				return true;
			}
    	});
		
		for (final DayEntry day : SettingsHelper.nightModeDays) {
			final CheckBoxPreference pref = (CheckBoxPreference) findPreference(day.key);
			// Sets the summary from the stored times when the screen is built. Afterwards only the
			// Activate branch in showNightModeDialog updates it.
			pref.setSummary(SettingsHelper.getStartTimeText(this, day) + " - " + SettingsHelper.getEndTimeText(this, day));
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					showNightModeDialog(pref, day, CydeRoNightModePreferenceActivity.this);
					// Returning false stops the click from toggling the checkbox, so the state
					// changes only through the dialog.
					return false;
				}
			});
		};
	}

	@Override
	protected void onPause() {
        overridePendingTransition(ResourceIds.anim.pull_back_in, ResourceIds.anim.pull_back_out);
		super.onPause();
	}

	/**
	 * Reads the stored start and end times for dayEntry_p.key and shows them on two buttons. Each
	 * button keeps its Date in its tag, and bindTimeButton replaces that tag whenever a new time
	 * is picked. Activate saves both tags. With a null pref_p they are saved to every day,
	 * otherwise to dayEntry_p only. The dialog cannot be cancelled, so one of its two buttons has
	 * to be pressed.
	 */
	protected void showNightModeDialog(final CheckBoxPreference pref_p, final DayEntry dayEntry_p, final Context context_p) {
		Date startTime = new Date(SettingsHelper.getStartTime(context_p, dayEntry_p.key));
		Date endTime = new Date(SettingsHelper.getEndTime(context_p, dayEntry_p.key));
		View dialogView = this.getLayoutInflater().inflate(ResourceIds.layout.preferencenightmode, null);
		final Button startTimeButton = (Button) dialogView.findViewById(ResourceIds.id.startTimeButton);
		startTimeButton.setText(SettingsHelper.getTimeFormat().format(startTime));
		bindTimeButton(startTimeButton, startTime);
		final Button endTimeButton = (Button) dialogView.findViewById(ResourceIds.id.endTimeButton);
		endTimeButton.setText(SettingsHelper.getTimeFormat().format(endTime));
		bindTimeButton(endTimeButton, endTime);
		AlertDialog.Builder builder = new AlertDialog.Builder(context_p)
			.setTitle(ResourceIds.string.nightmode)
			.setView(dialogView);
	    builder.setCancelable(false)
	    .setPositiveButton(ResourceIds.string.activate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no checkbox there is no single summary to update. The activity finishes and
				// starts a fresh copy of itself, so every day's summary is rebuilt from the new
				// times.
				if (pref_p == null) {
					for (DayEntry dayEntry : SettingsHelper.nightModeDays) {
						Date startTime = (Date) startTimeButton.getTag(); 
						Date endTime = (Date) endTimeButton.getTag();
						SettingsHelper.setStartTime(dayEntry.key, context_p, startTime.getTime());
						SettingsHelper.setEndTime(dayEntry.key, context_p, endTime.getTime());
					}
					CydeRoNightModePreferenceActivity.this.finish();
					CydeRoNightModePreferenceActivity.this.startActivity(new Intent(CydeRoNightModePreferenceActivity.this, CydeRoNightModePreferenceActivity.class));
				} else {
					// Activate checks the box, saves both times for this day and refreshes its
					// summary, for example "22:00 - 06:00".
					pref_p.setChecked(true);
					Date startTime = (Date) startTimeButton.getTag(); 
					Date endTime = (Date) endTimeButton.getTag();
					SettingsHelper.setStartTime(dayEntry_p.key, context_p, startTime.getTime());
					SettingsHelper.setEndTime(dayEntry_p.key, context_p, endTime.getTime());
					pref_p.setSummary(SettingsHelper.getStartTimeText(CydeRoNightModePreferenceActivity.this, dayEntry_p) + " - " + SettingsHelper.getEndTimeText(CydeRoNightModePreferenceActivity.this, dayEntry_p));
				}
			}
		}).setNegativeButton(ResourceIds.string.deactivate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deactivate only unchecks the box. The stored times stay as they are, and in the
				// applyTime case nothing changes at all.
				if (pref_p != null) {
					pref_p.setChecked(false);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
        	}
		});
		AlertDialog alertDlg = builder.create();
        alertDlg.show();
	}
	
	/**
	 * The tag set here is the value showNightModeDialog saves. Clicking the button opens a time
	 * picker seeded from the current tag, and OK replaces both the tag and the button text. The
	 * picker dialog cannot be cancelled, so it has no way to close without applying.
	 */
	private void bindTimeButton(final Button button_p, Date time_p) {
		button_p.setTag(time_p);
		button_p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	// The picker shows 24-hour or AM/PM time to match the device's clock setting.
	        	boolean is24HourFormat = DateFormat.is24HourFormat(CydeRoNightModePreferenceActivity.this);
	        	final TimePicker timePicker = new TimePicker(CydeRoNightModePreferenceActivity.this);
				timePicker.setIs24HourView(is24HourFormat);
	        	Date start = (Date) button_p.getTag();
	        	timePicker.setCurrentHour(start.getHours());
	        	timePicker.setCurrentMinute(start.getMinutes());
	        	timePicker.setIs24HourView(is24HourFormat);
	        	AlertDialog.Builder builder = new AlertDialog.Builder(CydeRoNightModePreferenceActivity.this)
	        		.setTitle(ResourceIds.string.set_clock)
	        		.setView(timePicker);
		        builder.setCancelable(false)
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The picked hour and minute come back as a new Date, which becomes both
						// the tag and the text shown on the button.
						Date tempDate = SettingsHelper.getTime(timePicker);
						button_p.setTag(tempDate);
						button_p.setText(SettingsHelper.getTimeFormat().format(tempDate));
					}
				});
	        	AlertDialog timePickerDialog = builder.create();
	        	timePickerDialog.show();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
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
