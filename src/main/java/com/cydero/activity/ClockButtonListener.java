/*
 * Opens a time picker dialog for a button whose tag holds a Date. The picker starts from that
 * date's hour and minute and follows the device's 12- or 24-hour setting, and OK hands the picker
 * to TimeSetListener, which writes the chosen time back into the same button.
 */
package com.cydero.activity;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cydero.pro.R;

import java.util.Date;

public class ClockButtonListener implements View.OnClickListener {
	public final CydeRoNightModePreferenceActivity activity;
	public final Button button;

	public ClockButtonListener(CydeRoNightModePreferenceActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		final boolean is24timeFormat = DateFormat.is24HourFormat(activity);

		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(is24timeFormat);

		// The tag must already be a Date, as bindTimeButton sets it. The picker is seeded from its
		// hour and minute.
		final Date tag = (Date) button.getTag();
		timePicker.setCurrentHour(tag.getHours());
		timePicker.setCurrentMinute(tag.getMinutes());
		timePicker.setIs24HourView(is24timeFormat);

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
				.setTitle(R.string.set_clock)
				.setView(timePicker);

		builder.setCancelable(false).setPositiveButton(android.R.string.ok, new TimeSetListener(this, timePicker));

		AlertDialog ad = builder.create();
		ad.show();
	}
}
