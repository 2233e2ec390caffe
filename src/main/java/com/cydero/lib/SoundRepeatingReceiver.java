/*
 * Plays the notification sound on each matching broadcast and schedules the next one, as long as
 * the service's activeColors list holds anything. Once that list is empty it cancels the repeating
 * alarm instead, so the cycle ends with the notifications.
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

public class SoundRepeatingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null && Prefs.isSameString(intent.getAction(), "com.cydero.lib.soundrepeating")) {

			if (ListUtils.isEmpty(CydeRoMainService.activeColors)) {

				Log.d("CydeRo", "SoundTimer stopped because no colors!");
				Intent i = new Intent("com.cydero.lib.soundrepeating");
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);

			} else {

				Log.d("CydeRo", "Play sound from SoundRepeatingReceicer!");

				// A missing sound key yields the empty string, which is passed on to playSound as
				// is.
				String uriString = Prefs.getPreferences(context).getString("NOTIFICATION_SOUND_URI_KEY",
						"");

				CydeRoMainService.playSound(context, uriString);

				// The interval comes from REPEAT_SOUND_KEY with default 0 and is handed to
				// Prefs.scheduleSound, which sets up the next broadcast of this cycle.
				long repeatInterval = Prefs.getLong(context, "REPEAT_SOUND_KEY", 0L);

				Prefs.scheduleSound(context, repeatInterval);
			}
		}

	}

}
