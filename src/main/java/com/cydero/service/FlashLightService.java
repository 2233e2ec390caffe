package com.cydero.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cydero.receiver.FlashLightRepeatingReceiver;

import app.common.BitmapUtils;
import app.common.KeyUtils;
import app.common.LedConfig;
import app.common.LedUtils;

/**
 * Flash light service to repeat the flash light action the next time with delay.
 */
public class FlashLightService extends WakefulIntentService {

    public FlashLightService() {

        super("FlashLightService");
    }

    @Override
    public void handleWork(Intent intent) {

        if (intent != null && LedUtils.equalsNullSafe(intent.getAction(), "com.cydero.receiver.FlashLightRepeatingReceiver")) {
            Context context = this.getApplicationContext();
            // With no colors left the chain ends here and nothing is rescheduled.
            if (BitmapUtils.isEmpty(CydeRoMainService.getNotifications())) {
                LedUtils.logDebug(context, "Flashlight timer stopped because no colors!");
                return;
            }
            String genericPackID = intent.getStringExtra("PACKAGE_NAME");
            if (CydeRoMainService.isNotificationAbsent(LedConfig.create(genericPackID, 0, genericPackID)))
                return;
            int currentRepeats = intent.getIntExtra("CURRENT_REPEATS", 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmMgr == null)
                return;
            // Cancels any alarm still pending for this same intent, so only the one scheduled
            // below stays queued. The alarm targets the receiver, which redirected this intent here.
            alarmMgr.cancel(PendingIntent.getBroadcast(context, 0, new Intent(intent).setClass(context, FlashLightRepeatingReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            int maxRepeatCount = KeyUtils.getRepeatCount(genericPackID, context);
            LedUtils.doFlashLight(context, genericPackID);
            currentRepeats += 1;
            LedUtils.logDebug(context, "Flashlight from FlashLightRepeatingReceiver genericPackID: " + genericPackID + ", currentRepeats: " + currentRepeats + ", maxRepeatCount: " + maxRepeatCount);
            // The count is incremented before this test, so a max of 3 gives three flashes. A max
            // of 0 or less never matches, and repeats go on until colors run out or the pack is
            // disabled; a max lowered during a chain ends it.
            if (maxRepeatCount > 0 && currentRepeats >= maxRepeatCount) {
                LedUtils.logDebug(context, "FlashLightRepeatingReceiver max repeat reached -> end.");
                return;
            }
            LedUtils.scheduleFlashlightRepeat(context, genericPackID, currentRepeats);
        }
    }
}
