/*
 * Plays a package's repeat sound each time a broadcast with this receiver's action arrives, then
 * asks LedUtils.scheduleSoundRepeat for the next delivery until the repeat limit is reached. The
 * chain keeps its state in the PACKAGE_NAME and CURRENT_REPEATS extras, and each delivery passes
 * the incremented count on. It ends quietly when the main service holds no notifications or none
 * for this package.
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

public class SoundRepeatingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (LedUtils.equalsNullSafe(intent.getAction(), "com.cydero.receiver.SoundRepeatingReceiver")) {
            if (BitmapUtils.isEmpty(CydeRoMainService.getNotifications())) {
                LedUtils.logDebug(context, "Sound timer stopped because no colors!");
                return;
            }
            String genericPackID = intent.getStringExtra("PACKAGE_NAME");
            // A notification key is built from the package name alone, so a dismissed notification
            // for that package ends the chain here with no sound and no next delivery.
            if (CydeRoMainService.isNotificationAbsent(LedConfig.create(genericPackID, 0, genericPackID))) return;

            // A missing extra reads as 0, so the first delivery of a chain counts as no repeats
            // yet.
            int currentRepeats = intent.getIntExtra("CURRENT_REPEATS", 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;

            // PendingIntent matching ignores extras, so this cancels any pending copy of this
            // action with request code 0 whatever count it carries.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            int maxRepeatCount = KeyUtils.getRepeatCount(genericPackID, context);
            LedUtils.playSound(context, KeyUtils.getRepeatSoundUri(genericPackID, context), genericPackID);
            currentRepeats++;

            LedUtils.logDebug(context, "Play sound from SoundRepeatingReceiver genericPackID: " + genericPackID +
                    ", currentRepeats: " + currentRepeats + ", maxRepeatCount: " + maxRepeatCount);

            // The count is compared after playing. With a repeat count of 3, deliveries carrying
            // 0, 1 and 2 each play once, and the third schedules nothing. A count of 0 repeats
            // until the notification is dismissed; a count lowered during a chain ends it.
            if (maxRepeatCount > 0 && currentRepeats >= maxRepeatCount) {
                LedUtils.logDebug(context, "SoundRepeatingReceiver max repeat reached - end.");
                return;
            }

            // Hands on the already incremented count, which the next delivery reads back from
            // CURRENT_REPEATS.
            LedUtils.scheduleSoundRepeat(context, genericPackID, currentRepeats);
        }
    }

}
