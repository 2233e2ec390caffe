/*
 * Handles OK in the time picker dialog. It converts the picker's selection to a Date through
 * AppSettings.toDate, stores it as the button's tag and shows it in the app's time format.
 */
package com.cydero.activity;

import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Date;

import common.AppSettings;

public class TimeSetListener implements DialogInterface.OnClickListener {
	public final ClockButtonListener listener;
	public final TimePicker picker;

	public TimeSetListener(ClockButtonListener listener, TimePicker picker) {
		this.listener = listener;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Date time = AppSettings.toDate(picker);
		listener.button.setTag(time);
		listener.button.setText(AppSettings.getTimeFormat(listener.activity).format(time));
	}
}
