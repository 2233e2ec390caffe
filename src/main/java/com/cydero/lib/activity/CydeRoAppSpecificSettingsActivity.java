/*
 * A preference screen for one app's notification settings; the app comes from the intent extras.
 * onCreate loads the XML and fills each preference from an AppPrefs getter for packageName. It
 * then gives each one a listener that writes the new value under that package's own key through
 * Util.put*. Picking the custom blink frequency opens a dialog for the LED on and off times
 * instead of storing the choice at once. While the screen is open, a shared-preference listener
 * reloads CydeRoMainService on every change; onDestroy unregisters it. A Test menu item plays a
 * test blink for the app.
 */
package com.cydero.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.lib.CydeRoMainService;

import common.AppPrefs;
import common.License;
import common.R;
import common.StringUtil;
import common.Util;

public class CydeRoAppSpecificSettingsActivity extends AppCompatPreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Every per-app key built through AppPrefs comes from this package name.
	 */
	private String packageName;
	/**
	 * Used only when the Test menu item starts a test blink.
	 */
	private String colorKey;
	/**
	 * Shown as the screen title and passed to the test blink.
	 */
	private String appLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built with it; the
		// transition override sets the enter animation.
		Util.applyTheme(this);
		overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
		super.onCreate(savedInstanceState);

		packageName = getIntent().getStringExtra("APP_PACKAGENAME_");
		appLabel = getIntent().getStringExtra("APP_LABEL");
		colorKey = getIntent().getStringExtra("APP_COLOR_KEY");

		setTitle(appLabel);
		setToolbar(Util.createToolbar(this, getTitle(), true));

		addPreferencesFromResource(R.xml.app_specific_prefs);
		Util.applyPreferenceStyle(this);
		// Read once here; it decides whether the blink frequency list is taken off the screen.
		final boolean hidePrefs = Util.shouldHidePreferences(this);

		Preference mWarning = findPreference("WARNING_INFO");
		if (mWarning != null) {
			// An empty warning text removes the warning entry; otherwise its title and summary are
			// both shown in red.
			String warningText = Util.getWarningText(packageName, this);
			if (StringUtil.isEmpty(warningText)) {
				PreferenceScreen screen = (PreferenceScreen) findPreference("PreferenceScreen");
				screen.removePreference(mWarning);
			} else {
				SpannableString warningSpan = new SpannableString(
						getText(R.string.warning));
				// Each span covers its whole string, from index 0 to the length.
				warningSpan.setSpan(new ForegroundColorSpan(Color.RED), 0,
						warningSpan.length(), 0);
				mWarning.setTitle(warningSpan);
				warningSpan = new SpannableString(warningText);
				warningSpan.setSpan(new ForegroundColorSpan(Color.RED), 0,
						warningText.length(), 0);
				mWarning.setSummary(warningSpan);
			}
		}
		final ListPreference blinkFrequencyPref = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_BLINK_FREQUENCY");
		if (hidePrefs) {
			PreferenceScreen screen = (PreferenceScreen) findPreference("PreferenceScreen");
			screen.removePreference(blinkFrequencyPref);
		}

		// The stored int is turned into a string so it can match one of the list's entry values.
		blinkFrequencyPref.setValue(String.valueOf(AppPrefs.getBlinkFrequency(packageName,
				this)));

		blinkFrequencyPref
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// "170786" stands for a custom on/off blink pattern
				if (Util.equal(newValue, "170786")) {
					showCustomBlinkDialog(packageName,
							blinkFrequencyPref,
							CydeRoAppSpecificSettingsActivity.this);

					// Returning false leaves the list at its old value; only the dialog's OK
					// button later sets it to the custom value.
					return false;
				} else {
					int frequency = Integer.parseInt((String) newValue);
					// A frequency of 0 on devices matched by this check only shows a warning; the
					// value is still stored.
					if (frequency == 0 && Util.isNexus5()) {
						Toast.makeText(getApplicationContext(),
								R.string.nexus5_warning,
								Toast.LENGTH_LONG).show();
					}
					// The choice is stored under this package's key; returning true lets the list
					// show the new entry.
					Util.putInt(
							getApplicationContext(),
							AppPrefs.blinkFrequencyKey(packageName),
							frequency);

					return true;
				}
			}
		});

		final CheckBoxPreference mIsFlashLight = (CheckBoxPreference) this
				.findPreference("CUSTOM_FLASH_LIGHT_ENABLED_KEY");
		mIsFlashLight.setChecked(AppPrefs.isFlashLightEnabled(
				packageName, this));

		mIsFlashLight
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The flashlight option needs the full version, and the flashlight must also be on
				// in general; otherwise the lab screen opens with a toast flag and the change is
				// refused.
				if (!License.isFullVersion(CydeRoAppSpecificSettingsActivity.this)) {
					Toast.makeText(CydeRoAppSpecificSettingsActivity.this,
							R.string.buying_version, Toast.LENGTH_LONG)
							.show();

					return false;
				} else if (!Util.isFlashLightEnabled(CydeRoAppSpecificSettingsActivity.this)) {
					startActivity(new Intent(
							CydeRoAppSpecificSettingsActivity.this,
							CydeRoLabActivity.class)
							.putExtra("WITH_TOAST", true));

					return false;

				}
				// CheckBoxPreference passes its new state as a Boolean, so the cast holds.
				Util.putBoolean(
						getApplicationContext(),
						AppPrefs.flashLightKey(packageName),
						(Boolean) newValue);

				return true;
			}
		});

		final CheckBoxPreference mIsCustomNotificationPopup = (CheckBoxPreference) this
				.findPreference("CUSTOM_NOTIFICATION_SHOW_POPUP_KEY");
		mIsCustomNotificationPopup.setChecked(AppPrefs.isShowPopup(packageName, this));

		mIsCustomNotificationPopup
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The popup setting is saved per package, and the checkbox keeps its new state.
				Util.putBoolean(
						getApplicationContext(),
						AppPrefs.showPopupKey(packageName), (Boolean) newValue);

				return true;
			}
		});

		final CheckBoxPreference mIsCustomNotificationShowSoundEnabled = (CheckBoxPreference) this
				.findPreference("CUSTOM_NOTIFICATION_SHOW_SOUND_AND_VIB_WHEN_SCREEN_ON_KEY");
		mIsCustomNotificationShowSoundEnabled.setChecked(AppPrefs
				.isSoundWhenScreenOn(packageName, this));

		mIsCustomNotificationShowSoundEnabled
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Same pattern: the Boolean is saved under this package's sound-when-screen-on
				// key.
				Util.putBoolean(
						getApplicationContext(),
						AppPrefs.soundWhenScreenOnKey(packageName),
						(Boolean) newValue);

				return true;
			}
		});

		final ListPreference mVibration = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_VIBRATION_KEY");
		mVibration.setValue(String.valueOf(AppPrefs.getVibration(
				packageName, this)));

		mVibration
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// List entries are strings, so the value is parsed to an int before it is stored.
				Util.putInt(
						getApplicationContext(),
						AppPrefs.vibrationKey(packageName),
						Integer.parseInt((String) newValue));

				return true;
			}
		});

		final RingtonePreference mToneAlert = (RingtonePreference) this
				.findPreference("CUSTOM_NOTIFICATION_SOUND_URI_KEY");
		// Setting the key to the per-app key makes the ringtone picker read and write the same
		// entry that the listener stores.
		mToneAlert.setKey(AppPrefs.soundUriKey(packageName));
		updateRingtoneSummary(mToneAlert, R.string.sound_summary,
				AppPrefs.getSoundUri(packageName, this));
		mToneAlert
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Util.putString(
						getApplicationContext(),
						AppPrefs.soundUriKey(packageName),
						(String) newValue);
				// The summary is refreshed from the new URI; an empty value shows the silent
				// label.
				updateRingtoneSummary(mToneAlert, R.string.sound_summary,
						newValue);

				return true;
			}
		});

		final EditTextPreference mSmartNotificationText = (EditTextPreference) this
				.findPreference("CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY");

		String smartNotificationText = AppPrefs.getSmartNotificationText(packageName, this);
		updateSmartNotificationSummary(mSmartNotificationText, smartNotificationText);
		// The key is set to the per-app key before the text is loaded, so the editor and the
		// listener use the same entry.
		mSmartNotificationText.setKey(AppPrefs.smartNotificationKey(packageName));
		mSmartNotificationText.setText(smartNotificationText);
		mSmartNotificationText
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Util.putString(
						getApplicationContext(),
						AppPrefs.smartNotificationKey(packageName),
						((String) newValue).trim());
				// The editor shows the trimmed text; for example, "  news " is stored and shown as
				// "news".
				mSmartNotificationText.setText(((String) newValue).trim());
				updateSmartNotificationSummary(mSmartNotificationText, newValue);

				// The trimmed text is stored above; true would store the untrimmed one over it.
				return false;
			}
		});

		// The smart notification filter is kept only for package names that contain
		// "SMART_NOTIFICATION".
		if (!packageName.contains("SMART_NOTIFICATION")) {
			PreferenceScreen screen = (PreferenceScreen) findPreference("PreferenceScreen");
			screen.removePreference(mSmartNotificationText);
		}

		final ListPreference mRepeatVibrationSoundCount = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY");
		mRepeatVibrationSoundCount.setValue(String.valueOf(AppPrefs
				.getRepeatCount(packageName, this)));

		mRepeatVibrationSoundCount
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The repeat count is parsed from the list entry and stored per package.
				Util.putInt(
						getApplicationContext(),
						AppPrefs.repeatCountKey(packageName),
						Integer.parseInt((String) newValue));

				return true;
			}
		});

		final ListPreference mRepeatVibrationCount = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY");
		// The repeat settings below follow the same pattern: the list is filled from the stored
		// int, and each change is parsed and stored under this package's key.
		mRepeatVibrationCount.setValue(String.valueOf(AppPrefs.getRepeatVibration(
				packageName, this)));

		mRepeatVibrationCount
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Util.putInt(
						getApplicationContext(),
						AppPrefs.repeatVibrationKey(packageName),
						Integer.parseInt((String) newValue));

				return true;
			}
		});

		final RingtonePreference mRepeatToneAlert = (RingtonePreference) this
				.findPreference("CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY");
		// The repeat sound uses its own per-app key, kept apart from the main sound's.
		mRepeatToneAlert.setKey(AppPrefs.repeatSoundUriKey(packageName));
		updateRingtoneSummary(mRepeatToneAlert, R.string.sound_summary, AppPrefs
				.getRepeatSoundUri(packageName, this));

		mRepeatToneAlert
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Util.putString(
						getApplicationContext(),
						AppPrefs.repeatSoundUriKey(packageName),
						(String) newValue);
				updateRingtoneSummary(mRepeatToneAlert, R.string.sound_summary, newValue);

				return true;
			}
		});

		final ListPreference mRepeatVibrationIntervalPreference = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_KEY");
		mRepeatVibrationIntervalPreference.setValue(String.valueOf(AppPrefs
				.getRepeatVibrationInterval(packageName, this)));

		mRepeatVibrationIntervalPreference
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The vibration repeat interval is stored as an int under this package's key.
				Util.putInt(
						getApplicationContext(),
						AppPrefs.repeatVibrationIntervalKey(packageName),
						Integer.parseInt((String) newValue));

				return true;
			}
		});

		final ListPreference mRepeatSoundIntervalPreference = (ListPreference) this
				.findPreference("CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_KEY");
		mRepeatSoundIntervalPreference.setValue(String.valueOf(AppPrefs
				.getRepeatSoundInterval(packageName, this)));

		mRepeatSoundIntervalPreference
		.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The sound repeat interval is stored the same way.
				Util.putInt(
						getApplicationContext(),
						AppPrefs.repeatSoundIntervalKey(packageName),
						Integer.parseInt((String) newValue));

				return true;
			}
		});

		// This is registered after all preferences are set up, so every later change, including
		// writes by the listeners above, triggers a reload.
		Util.getPreferences(this)
		.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * A null or empty value shows the silent label; otherwise the ringtone's title is looked up.
	 * The summary resource is a format string that takes that title as its one argument.
	 */
	private void updateRingtoneSummary(RingtonePreference mToneAlert, int summary,
			Object value) {
		String ringtoneTitle;
		if (value == null || StringUtil.isEmpty(value.toString())) {
			ringtoneTitle = (String) getText(R.string.silent);
		} else {
			ringtoneTitle = RingtoneManager
					.getRingtone(this, Uri.parse((String) value))
					.getTitle(this);
		}
		mToneAlert.setSummary(String.format((String) getText(summary),
				ringtoneTitle));
	}

	private void updateSmartNotificationSummary(EditTextPreference mSmartNotificationText,
			Object value) {
		// An empty filter shows the "not specified" text instead of empty quotes.
		if (value == null || value.toString().length() == 0) {
			value = getText(R.string.manage_smart_notification_filter_not_specified);
		}

		// The summary reads as the description, a newline, then the filter label and the value in
		// single quotes, all in red.
		SpannableString summary = new SpannableString(
				getText(R.string.manage_smart_notification_desc)
				+ "\n"
				+ getText(R.string.manage_smart_notification_filter)
				+ ": '"
				+ value
				+ "'");
		summary.setSpan(
				new ForegroundColorSpan(Color.RED), 0,
				summary.length(), 0);
		mSmartNotificationText.setSummary(summary);
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate, so changes made after the screen closes
		// no longer reload the service.
		Util.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The back transition is set here so leaving the screen plays the pull-back animation.
		overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
		super.onPause();
	}

	/**
	 * The key argument is the package name at the call site. The fields start with the stored on
	 * and off times. OK parses both before any write, so input like "12a" only shows the
	 * invalid-value toast and stores nothing.
	 */
	private void showCustomBlinkDialog(final String key,
			final ListPreference blinkPreference, final Context context) {
		View view = getLayoutInflater().inflate(R.layout.preferencecustomled, null);

		final EditText ledOnEdit = (EditText) view
				.findViewById(R.id.editTextLEDOn);
		ledOnEdit.setText(new StringBuilder().append(AppPrefs.getLedOnTime(key, context))
				.toString());

		final EditText ledOffEdit = (EditText) view
				.findViewById(R.id.editTextLEDOff);
		ledOffEdit.setText(new StringBuilder().append(AppPrefs.getLedOffTime(key, context))
				.toString());

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
				.setTitle(R.string.custom_blink_title).setView(view);

		// The dialog can't be cancelled, so it closes only through OK or Cancel.
		alertBuilder
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					int on = Integer.parseInt(ledOnEdit.getText()
							.toString());
					int off = Integer.parseInt(ledOffEdit.getText()
							.toString());
					// The frequency listener returned false, so the custom marker is stored here
					// and the list value is set by hand.
					Util.putInt(
										context,
										AppPrefs.blinkFrequencyKey(packageName),
										Integer.parseInt("170786"));
					blinkPreference.setValue("170786");
					Util.putInt(context, AppPrefs.ledOnKey(key), on);
					Util.putInt(context, AppPrefs.ledOffKey(key), off);
				} catch (Exception e) {
					Toast.makeText(context, R.string.invalid_value,
							Toast.LENGTH_LONG).show();
				}
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		alertBuilder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Test item always shows in the action bar.
		MenuItem item = menu.add(0, CydeRoRootActivity.TEST_MENU_ID, 0, getText(R.string.test));

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The Test item is matched by its title text, not by its id.
		if (Util.equal(item.getTitle(), getText(R.string.test))) {
			// Relies on CydeRoRootActivity.getInstance() returning an instance while this
			// screen is open.
			CydeRoRootActivity.getInstance().testBlink(packageName, appLabel,
					colorKey, this);
		} else if (item.getItemId() == android.R.id.home) {
			// The home arrow closes the screen, which runs the exit animation in onPause.
			finish();
		} else {
			// Returning false leaves any other item to default handling.
			return false;
		}

		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// A change to any key triggers a reload, whatever the key is.
		CydeRoMainService.reload();
	}
}
