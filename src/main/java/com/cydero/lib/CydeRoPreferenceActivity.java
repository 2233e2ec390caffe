/*
 * Builds the settings screen from a preferences resource and intercepts three preferences: the
 * night-mode checkbox opens a start/end time dialog, one entry of the blink frequency list opens
 * an on/off duration dialog, and switching on the screen LED shows a warning first. In the free
 * version the keys in proOnlyKeys are disabled and their summaries get an extra note. The activity
 * registers itself as a shared-preference listener in onCreate and unregisters in onDestroy, so a
 * change to the notification sound key resets the service's sound while the screen is alive.
 * Night-mode times are held as Date tags on two dialog buttons and are written to preferences only
 * when Activate is pressed.
 */
package com.cydero.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

import util.AppResources;
import util.Prefs;
import util.ProVersion;

public class CydeRoPreferenceActivity extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keys greyed out when ProVersion reports the free version; a key not present in the
	 * preference resource is skipped by the null check below.
	 */
	private static final String[] proOnlyKeys = { "SHOW_TIME_KEY", "LOW_BATTERY_LIMIT_KEY",
			"REPEAT_SOUND_KEY", "REPEAT_VIBRATION_KEY" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The action bar is set up before super.onCreate; its home/up button is handled by the
		// android.R.id.home case in onOptionsItemSelected.
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayShowHomeEnabled(true);

		super.onCreate(savedInstanceState);

		// The preferences must be added before the findPreference lookups below, which cast and
		// use their results directly.
		addPreferencesFromResource(AppResources.xml.preferences);

		final CheckBoxPreference nightModeBox = (CheckBoxPreference) findPreference("updateNightMode");
		nightModeBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				showNightModeDialog(nightModeBox, CydeRoPreferenceActivity.this);

				// Returning false stops the checkbox from toggling itself; the dialog's Activate
				// and Deactivate buttons set the checked state instead, so dismissing the dialog
				// leaves it unchanged.
				return false;
			}
		});

		final ListPreference frequencyPreference = (ListPreference) findPreference("blinkfrequency");
		frequencyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				boolean shouldUpdate = true;

				// Only the "170786" entry is intercepted: the custom dialog opens and the list
				// keeps its old value here, because the dialog's OK button sets the value itself
				// after valid input. Any other entry is accepted as chosen.
				if (Prefs.isSameString(newValue, "170786")) { //$NON-NLS-1$
					showCustomLedDialog(frequencyPreference, CydeRoPreferenceActivity.this);
					shouldUpdate = false;
				}

				return shouldUpdate;
			}
		});

		Preference preference = findPreference("USE_SCREEN_LED_KEY");
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean result = true;

				// A Boolean true shows the warning but is still accepted, false is accepted
				// silently, and any non-Boolean value is rejected.
				if (newValue instanceof Boolean) {

					if ((Boolean) newValue) {
						new AlertDialog.Builder(CydeRoPreferenceActivity.this)
								.setMessage(AppResources.string.screen_led_warning)
								.setTitle(android.R.string.dialog_alert_title).setCancelable(true)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										if (dialog != null) {
											dialog.dismiss();
										}

									}
								}).create().show();
					}

				} else {
					result = false;
				}

				return result;
			}
		});

		// Each pro-only key that is found is disabled and gets the note on a new line, so a
		// summary "Repeat sound" becomes "Repeat sound" followed by a line break and the
		// onlyInProVersion text.
		if (!ProVersion.isProVersion(this)) {
			Preference pref = null;
			for (String key : proOnlyKeys) {
				pref = findPreference(key);
				if (pref != null) {
					pref.setEnabled(false);
					pref.setSummary(pref.getSummary() + "\n" + getText(AppResources.string.onlyInProVersion));
				}
			}

		}

		// Paired with the unregister call in onDestroy, so the listener lives exactly as long as
		// this activity.
		Prefs.getPreferences(this).registerOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Prefills the two fields with the stored on and off durations, e.g. stored 500 and 1500
	 * appear as "500" and "1500". On OK both fields must parse as int; only then is the list set
	 * to the custom entry and both durations stored. Empty text, non-digits or a number outside
	 * int range shows the invalid_value toast and stores nothing.
	 */
	protected void showCustomLedDialog(final ListPreference preference, final Context context) {
		LayoutInflater layoutInflater = getLayoutInflater();
		final View contentView = layoutInflater.inflate(AppResources.layout.preferencecustomled, null);

		final EditText onEdit = (EditText) contentView.findViewById(AppResources.id.editTextLEDOn);
		onEdit.setText(new StringBuilder().append(Prefs.getInt(context, "blinkfrequency_on"))
				.toString());

		final EditText offEdit = (EditText) contentView.findViewById(AppResources.id.editTextLEDOff);
		offEdit.setText(new StringBuilder().append(Prefs.getInt(context, "blinkfrequency_off"))
				.toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(AppResources.string.custom_blink_title).setView(contentView);
		builder.setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					int freqOn = Integer.parseInt(onEdit.getText().toString());
					int freqOff = Integer.parseInt(offEdit.getText().toString());

					// Both parses above run before any write, so a bad second field also leaves
					// the first duration unsaved.
					preference.setValue("170786"); //$NON-NLS-1$
					Prefs.putInt(context, "blinkfrequency_on", freqOn);
					Prefs.putInt(context, "blinkfrequency_off", freqOff);

				} catch (Exception e) {
					Toast.makeText(context, AppResources.string.invalid_value, Toast.LENGTH_LONG).show();
				}

			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Prefs.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	protected void showNightModeDialog(final CheckBoxPreference checkBoxPreference,
			final Context context) {

		// Stored start and end are millisecond values turned into Dates; they seed both the button
		// labels and the button tags.
		Date savedStart = new Date(Prefs.getNightModeStart(context));
		Date savedEnd = new Date(Prefs.getNightModeEnd(context));

		LayoutInflater layoutInflater = getLayoutInflater();
		final View contentView = layoutInflater.inflate(AppResources.layout.preferencenightmode, null);

		final Button startButton = (Button) contentView.findViewById(AppResources.id.startTimeButton);
		startButton.setText(Prefs.timeFormat().format(savedStart));
		// After binding, each button's tag holds the chosen time and is replaced whenever the user
		// confirms a new one in the picker.
		bindTimeButton(startButton, savedStart);

		final Button endButton = (Button) contentView.findViewById(AppResources.id.endTimeButton);
		endButton.setText(Prefs.timeFormat().format(savedEnd));
		bindTimeButton(endButton, savedEnd);

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(AppResources.string.nightmode)
				.setView(contentView);
		// Activate checks the box and saves both tag times as longs; Deactivate unchecks it
		// without touching the stored times; cancelling changes nothing.
		builder.setCancelable(true)
				.setPositiveButton(AppResources.string.activate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						checkBoxPreference.setChecked(true);

						// These are either the times just picked or, if the user did not pick, the
						// saved times that bindTimeButton put into the tags.
						Date start = (Date) startButton.getTag();
						Date end = (Date) endButton.getTag();

						Prefs.putLong(context, "updateNightModeStart", start.getTime());
						Prefs.putLong(context, "updateNightModeEnd", end.getTime());

					}
				})
				.setNegativeButton(AppResources.string.deactivate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						checkBoxPreference.setChecked(false);
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	/**
	 * The button's tag is the single holder of its time. Each click builds a TimePicker seeded
	 * from the current tag, in 12- or 24-hour mode following the system setting, and OK replaces
	 * both tag and label; closing without OK keeps the previous tag.
	 */
	private void bindTimeButton(final Button button, Date savedTime) {

		button.setTag(savedTime);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean is24HourFormat = DateFormat
						.is24HourFormat(CydeRoPreferenceActivity.this);

				final TimePicker picker = new TimePicker(CydeRoPreferenceActivity.this);

				picker.setIs24HourView(is24HourFormat);

				Date saved = (Date) button.getTag();

				// The Date hour and minute accessors return local-time fields, so the picker opens
				// on the wall-clock time shown on the button.
				picker.setCurrentHour(saved.getHours());
				picker.setCurrentMinute(saved.getMinutes());

				picker.setIs24HourView(is24HourFormat);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						CydeRoPreferenceActivity.this).setTitle(AppResources.string.set_clock).setView(
						picker);

				builder.setCancelable(true).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The label uses the same Prefs.timeFormat as the initial text, so
								// picked and saved times look alike.
								Date result = Prefs.getTimeFromPicker(picker);
								button.setTag(result);
								button.setText(Prefs.timeFormat().format(result));

							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2000 is matched in onOptionsItemSelected to open the test dialog;
		// SHOW_AS_ACTION_ALWAYS keeps it on the action bar rather than in the overflow.
		menu.add(0, 2000, 0, getText(AppResources.string.test)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed = false;

		// 2000 opens the test dialog, home closes this screen, and every other item falls through
		// to the superclass.
		switch (item.getItemId()) {
		case 2000:
			CydeRoRootActivity.showTestDialog(this);
			consumed = true;
			break;
		case android.R.id.home:
			finish();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the notification sound key leads to CydeRoMainService.resetSound; changes to all
		// other keys are ignored here.
		if (Prefs.isSameString(key, "NOTIFICATION_SOUND_URI_KEY")) {
			CydeRoMainService.resetSound();
		}

	}

}
