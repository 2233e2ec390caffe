/*
 * Vibrates once on each matching broadcast and schedules the next one while the service's
 * activeColors list is non-empty. When the list is empty it cancels the repeating alarm and does
 * not reschedule, so the vibration cycle ends.
 */
package com.cydero.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import util.ListUtils;
import util.Prefs;

public class VibrationRepeatingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null && Prefs.isSameString(intent.getAction(), "com.cydero.lib.vibraterepeating")) {

			if (ListUtils.isEmpty(CydeRoMainService.activeColors)) {

				Log.d("CydeRo", "VibrateTimer stopped because no colors!");
				// The cancel only matches an alarm set with an equal intent and request code 0.
				Intent i = new Intent("com.cydero.lib.vibraterepeating");
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);

			} else {

				Log.d("CydeRo", "Vibrate from VibrateRepeatingReceicer!");

				BlinkActivity.vibrate(context);

				// The interval comes from REPEAT_VIBRATION_KEY with default 0 and is passed to
				// Prefs.scheduleVibration for the next round.
				long repeatInterval = Prefs.getLong(context, "REPEAT_VIBRATION_KEY", 0L);

				Prefs.scheduleVibration(context, repeatInterval);
			}
		}

	}

}
