/*
 * Shows the colors in the service's shared activeColors list one per matching broadcast, advancing
 * the shared colorIndex each time and wrapping it back to zero past the end. When the list is
 * empty it clears the LED state and cancels the repeating alarm, ending the cycle.
 */
package com.cydero.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import util.ColorEntry;
import util.ListUtils;
import util.Prefs;

public class LEDRepeatingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null && Prefs.isSameString(intent.getAction(), "com.cydero.lib.ledrepeating")) {

			if (ListUtils.isEmpty(CydeRoMainService.activeColors)) {
				BlinkActivity.stopAndClearLedStuff(context, false);
				Log.d("CydeRo", "Timer stopped because no colors!");
				// The cancel only matches an alarm set with an equal intent and request code 0;
				// FLAG_UPDATE_CURRENT lets getBroadcast hand back that existing PendingIntent.
				Intent i = new Intent("com.cydero.lib.ledrepeating");
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);

			} else {

				// wrap around to the first color once all colors were shown
				if (CydeRoMainService.colorIndex >= CydeRoMainService.activeColors.size()) {
					CydeRoMainService.colorIndex = 0;
				}

				// Example: with three colors the index runs 0, 1, 2; on the fourth broadcast it is
				// 3, reset to 0, so the first color shows again. A null entry shows nothing but
				// still advances the index.
				ColorEntry colorEntry = CydeRoMainService.activeColors.get(CydeRoMainService.colorIndex);
				if (colorEntry != null) {
					BlinkActivity.showLed(context, colorEntry.key, colorEntry.color, false);
				}
				CydeRoMainService.colorIndex++;
				
			}
		}

	}
}
