/*
 * Vibrates with a package's repeat pattern each time a broadcast with this receiver's action
 * arrives, then asks LedUtils.scheduleVibrationRepeat for the next delivery until the repeat limit
 * is reached. The PACKAGE_NAME and CURRENT_REPEATS extras carry the chain's state from one
 * delivery to the next. The chain ends when the main service holds no notifications or none for
 * this package.
 */
package com.cydero.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.CydeRoMainService;

import app.common.BitmapUtils;
import app.common.KeyUtils;
import app.common.LedConfig;
import app.common.LedUtils;

public class VibrationRepeatingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (LedUtils.equalsNullSafe(intent.getAction(), "com.cydero.receiver.VibrationRepeatingReceiver")) {
            if (BitmapUtils.isEmpty(CydeRoMainService.getNotifications())) {
                LedUtils.logDebug(context, "Vibrate timer stopped because no colors!");
                return;
            }
            String genericPackID = intent.getStringExtra("PACKAGE_NAME");
            // The lookup key is built from the package name alone, so once that notification is
            // gone the chain stops without vibrating or scheduling.
            if (CydeRoMainService.isNotificationAbsent(LedConfig.create(genericPackID, 0, genericPackID))) return;

            int currentRepeats = intent.getIntExtra("CURRENT_REPEATS", 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Extras are ignored when pending intents are matched, so this removes any pending
            // copy of this action with request code 0, whatever its count.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            // Read on every delivery rather than carried in the intent, so a changed setting takes
            // effect mid-chain.
            int maxRepeatCount = KeyUtils.getRepeatCount(genericPackID, context);
            LedUtils.doVibration(context, KeyUtils.getRepeatVibrationPattern(genericPackID, context), genericPackID);
            currentRepeats++;

            LedUtils.logDebug(context, "Vibrate from VibrateRepeatingReceicer genericPackID: " + genericPackID +
                    ", currentRepeats: " + currentRepeats);

            // Incremented before the check. A repeat count of 2 gives two vibrations: 0→1
            // schedules again, 1→2 ends. A count of 0 repeats until the notification is
            // dismissed; a count lowered during a chain ends it.
            if (maxRepeatCount > 0 && currentRepeats >= maxRepeatCount) {
                LedUtils.logDebug(context, "VibrateRepeatingReceicer max repeat reached - end.");
                return;
            }

            LedUtils.scheduleVibrationRepeat(context, genericPackID, currentRepeats);
        }
    }

}
