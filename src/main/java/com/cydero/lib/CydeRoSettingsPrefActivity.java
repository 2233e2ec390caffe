/*
 * Shows and edits the notification settings of one app, whose package name, label and colour key
 * arrive as intent extras. onCreate loads the preference XML and seeds each preference from
 * AppSettings for that package. Each change is written back through SettingsHelper under a key
 * derived from the package name. One blink frequency value, "170786", opens a dialog for custom
 * LED on and off times instead of being stored directly. onResume refreshes the parts that depend
 * on global settings, and every shared-preference change is forwarded to CydeRoMainService while
 * the listener registered in onCreate is still active.
 */
package com.cydero.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.RingtonePreference;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import core.AppSettings;
import core.ResourceIds;
import core.SettingsHelper;
import core.StringUtils;

public class CydeRoSettingsPrefActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set once in onCreate from the "APP_PACKAGENAME_" extra, with its trailing underscore; every
	 * per-app key and AppSettings lookup below is derived from it.
	 */
	private String appPackageName;
	private String appLabel;
	private String appColorKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, which is where Android expects the theme to be set.
		SettingsHelper.applyTheme(this);
		overridePendingTransition(ResourceIds.anim.pull_in, ResourceIds.anim.pull_out);
		super.onCreate(savedInstanceState);

		appPackageName = getIntent().getStringExtra("APP_PACKAGENAME_");
		appLabel = getIntent().getStringExtra("APP_LABEL");
		appColorKey = getIntent().getStringExtra("APP_COLOR_KEY");

		setTitle(appLabel);
		SettingsHelper.setupTitle(this, getTitle(), true);

		addPreferencesFromResource(ResourceIds.xml.settings_preferences);

		SettingsHelper.setupContentView(this);

		// These keys must match the preference XML; a missing key gives null, and the next call on
		// it throws.
		final ListPreference blinkFrequencyPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");

		// The stored int is turned into a string because ListPreference values are strings: for
		// example, 500 becomes "500".
		String defValueBlinkFrequency = "" + AppSettings.getBlinkFrequency(appPackageName, this);
		// Seeds the list from the per-app setting rather than from the value saved under the
		// shared XML key.
		blinkFrequencyPref.setValue(defValueBlinkFrequency);

		updateFrequencySummary(blinkFrequencyPref, defValueBlinkFrequency, true, this);

		blinkFrequencyPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						boolean result = true;

						// Returning false rejects the change, so the list keeps its old value; the
						// dialog's OK handler sets "170786" itself once the times have been
						// parsed.
						if (SettingsHelper.areEqual(newValue, "170786")) {
							// show custom user dialog
							showCustomBlinkDialog(appPackageName, blinkFrequencyPref,
									CydeRoSettingsPrefActivity.this);
							result = false;
						} else {

							// Any other entry must be a numeric string, or parseInt throws.
							int newFrequencyValue = Integer
									.parseInt((String) newValue);

							// A value of 0 is still saved; on a Nexus 5 device the user also sees
							// a warning toast.
							if (newFrequencyValue == 0) {
								if (SettingsHelper.isNexus5Device())
									Toast.makeText(
											getApplicationContext(),
											ResourceIds.string.nexus5_warning, Toast.LENGTH_LONG).show();
							}

							SettingsHelper.putInt(getApplicationContext(), AppSettings.getBlinkFrequencyKey(appPackageName),
									newFrequencyValue);

							updateFrequencySummary(blinkFrequencyPref, (String) newValue, true,
									getApplicationContext());
						}

						// Returning true lets the ListPreference keep the new value as its own.
						return result;
					}

				});

		CheckBoxPreference showToastPref = (CheckBoxPreference) findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY");

		// The checkbox is seeded from the per-app flag; the listener mirrors every toggle into the
		// per-app key.
		showToastPref.setChecked(AppSettings.isShowPopup(appPackageName,
				this));
		showToastPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						SettingsHelper.putBoolean(getApplicationContext(),
								AppSettings.getShowPopupKey(appPackageName), (Boolean) newValue);

						return true;
					}

				});

		// A click opens CydeRoPreferenceActivity; this preference's title and summary are filled
		// in onResume.
		final Preference soundVibPref = findPreference("SOUND_VIBRATION_INFO");

		soundVibPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(getApplicationContext(),
								CydeRoPreferenceActivity.class));
						return true;
					}
				});

		final ListPreference settingsVibPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");

		// Seeded in the same way as the blink list; the listener parses the chosen numeric string
		// and stores it as an int.
		settingsVibPref.setValue("" + AppSettings.getVibration(appPackageName, this));

		settingsVibPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						SettingsHelper.putInt(getApplicationContext(),
								AppSettings.getVibrationKey(appPackageName),
								Integer.parseInt((String) newValue));

						return true;
					}

				});

		final RingtonePreference settingsSoundPref = (RingtonePreference) findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");

		// The key is replaced by the per-app sound URI key, so the ringtone picker reads and saves
		// its value under that app's key.
		settingsSoundPref.setKey(AppSettings.getSoundUriKey(appPackageName));

		settingsSoundPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// The chosen ringtone arrives as a URI string and is also written
						// explicitly under the same per-app key.
						SettingsHelper.putString(getApplicationContext(),
								AppSettings.getSoundUriKey(appPackageName),
								(String) newValue);

						return true;
					}

				});

		// Registered only after the seeding above; onDestroy unregisters it.
		SettingsHelper.getSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		overridePendingTransition(ResourceIds.anim.pull_back_in, ResourceIds.anim.pull_back_out);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SettingsHelper.getSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Builds the summary as description, optional LED note and "(value)". For example, "0" with
	 * freqInfo true gives blinkfrequencyDesc, a newline, only_with_hardware_led, and then "\n(" +
	 * no_blink + ")". A value of "500" is shown as "(500)".
	 */
	static void updateFrequencySummary(ListPreference settingsFreqPref, String newValue,
			boolean freqInfo, Context context) {

		CharSequence freq = newValue;

		if (SettingsHelper.areEqual(newValue, "170786")) {
			freq = context.getText(ResourceIds.string.user_defined);
		} else if (SettingsHelper.areEqual(newValue, "0")) {
			freq = context.getText(ResourceIds.string.no_blink);
		}

		String freqInfoText = "";
		// Every caller in this class passes true.
		if (freqInfo)
			freqInfoText = "\n"+ context.getText(ResourceIds.string.only_with_hardware_led);

		settingsFreqPref
				.setSummary(context
						.getText(ResourceIds.string.blinkfrequencyDesc)
						+ freqInfoText
						+ "\n("
						+ freq
						+ ")");

	}

	/**
	 * Show custom user defined blink options and write results to sharedprefs
	 */
	protected void showCustomBlinkDialog(final String appPackageName,
			final ListPreference blinkFrequencyPref, final Context context) {

		// The fields are prefilled with the app's current stored LED on and off times.
		final View entryView = getLayoutInflater().inflate(
				ResourceIds.layout.preferencecustomled, null);
		final EditText editOn = (EditText) entryView
				.findViewById(ResourceIds.id.editTextLEDOn);
		editOn.setText(AppSettings.getLedOnTime(appPackageName, context) + "");
		final EditText editOff = (EditText) entryView
				.findViewById(ResourceIds.id.editTextLEDOff);
		editOff.setText(AppSettings.getLedOffTime(appPackageName,
				context) + "");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceIds.string.custom_blink_title)
				.setView(entryView);
		// Not cancelable, so the dialog closes only through its buttons.
		builder.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Both fields are parsed before anything is written. If either
								// fails, for example "abc" in the off field, the toast shows and
								// no setting or list value changes.
								try {
									int onTime = Integer.parseInt(editOn.getText().toString());
									int offTime = Integer.parseInt(editOff.getText().toString());
									// This stores the value that the list listener refused to
									// store, then sets it on the list directly, without going
									// through that listener.
									SettingsHelper.putInt(getApplicationContext(),
											AppSettings.getBlinkFrequencyKey(appPackageName), Integer.parseInt("170786"));
									blinkFrequencyPref.setValue("170786");
									SettingsHelper.putInt(context,
											AppSettings.getLedOnTimeKey(appPackageName),
											onTime);
									SettingsHelper.putInt(context,
											AppSettings.getLedOffTimeKey(appPackageName),
											offTime);
									updateFrequencySummary(blinkFrequencyPref,
											"170786", true,
											getApplicationContext());
								} catch (Exception e) {
									Toast.makeText(context, ResourceIds.string.invalid_value,
											Toast.LENGTH_LONG).show();
								}
							}
						}
						)
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel only closes the dialog; the stored times and frequency
								// stay as they were.
								if (dialog != null)
									dialog.dismiss();
							}
						}
						);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-checked on every resume, so a change to the LED-ignored setting made elsewhere
		// enables or disables the blink list when the user returns.
		final boolean ignoreLED = SettingsHelper.isLedIgnored(this);

		final ListPreference settingsFreqPref = (ListPreference) findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");
		settingsFreqPref.setEnabled(!ignoreLED);

		Preference globalOverrideInfo = findPreference("SOUND_VIBRATION_INFO");
		Spannable title = new SpannableString(getText(ResourceIds.string.repeat));
		title.setSpan(new ForegroundColorSpan(Color.RED), 0, title.length(),
				0);
		globalOverrideInfo.setTitle(title);

		String overrideSummary = "";
		// Builds two lines. For example, a repeat sound value of 0 and a repeat vibration value of
		// 30000 give repeat_sound_disabled, a newline, and then repeat_vibration_enabled.
		if (SettingsHelper.getLong(this, "GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY", 0L) > 0) {
			overrideSummary += getText(ResourceIds.string.repeat_sound_enabled);
		} else {
			overrideSummary += getText(ResourceIds.string.repeat_sound_disabled);
		}
		overrideSummary += "\n";
		if (SettingsHelper.getLong(this,
				"GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY", 0L) > 0) {
			overrideSummary += getText(ResourceIds.string.repeat_vibration_enabled);
		} else {
			overrideSummary += getText(ResourceIds.string.repeat_vibration_disabled);
		}
		globalOverrideInfo.setSummary(overrideSummary);

		final Preference warningInfo = findPreference("WARNING_INFO");
		// After the preference has been removed once, findPreference returns null, so later
		// resumes skip this block.
		if (warningInfo != null) {
			String msg = SettingsHelper.getWarningMessage(appPackageName,
					this);
			if (StringUtils.isEmpty(msg)) {
				// An empty warning message removes the warning entry from its category.
				PreferenceCategory warningCategory = (PreferenceCategory) findPreference("warningCat");
				warningCategory.removePreference(warningInfo);
			} else {
				title = new SpannableString(
						getText(ResourceIds.string.warning));
				title.setSpan(new ForegroundColorSpan(Color.RED), 0, title
						.length(), 0);
				warningInfo.setTitle(title);
				SpannableString warningMsg = new SpannableString(
						msg);
				warningMsg.setSpan(new ForegroundColorSpan(Color.RED), 0,
						msg.length(), 0);
				warningInfo.setSummary(warningMsg);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added with id 2000 but is later matched by its title text, and is always
		// shown as an action.
		MenuItem item = menu.add(0, 2000, 0, getText(ResourceIds.string.test));
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Any other item returns false without calling super.
		if (SettingsHelper.areEqual(item.getTitle(), getText(ResourceIds.string.test))) {
			handled = true;

			CydeRoRootActivity.showTestBlink(appPackageName,
					appLabel, appColorKey, this);

		}

		return handled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// Every key change is forwarded, whatever the key.
		CydeRoMainService.onSettingsChanged();
	}

}
