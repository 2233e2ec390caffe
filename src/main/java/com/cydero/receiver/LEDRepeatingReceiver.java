package com.cydero.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.activity.BlinkActivity;
import com.cydero.service.CydeRoMainService;

import java.util.Set;

import app.common.BitmapUtils;
import app.common.LedConfig;
import app.common.LedUtils;

public class LEDRepeatingReceiver extends BroadcastReceiver {

    /**
     * The intent must match the one used to schedule the alarm: same component, same action and
     * request code 0. Otherwise cancel finds nothing. Extras play no part in the match.
     */
    @SuppressWarnings("deprecation")
    public static void cancelRepeatingAlarm(Context context, String logText) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intentAlarm = new Intent(context, LEDRepeatingReceiver.class);
        intentAlarm.setAction("com.cydero.receiver.LEDRepeatingReceiver");

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(alarmIntent);
        LedUtils.logDebug(context, "Timer stopped because: " + logText);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Set<LedConfig> currentNotifications = CydeRoMainService.getNotifications();
        // An empty or absent set clears the LED and stops the alarm, so the receiver stops firing.
        if (BitmapUtils.isEmpty(currentNotifications)) {
            BlinkActivity.stopAndClearLed(context, "LEDRepeatingReceiver emptyCurrentNotifications");
            cancelRepeatingAlarm(context, "emptyCurrentNotifications");
            return;
        }
        try {
            // The config is taken before showNextNotification and the index increment, and that
            // config is passed to scheduleLedRepeat.
            LedConfig currentLedConfig = CydeRoMainService.getNextNotification(currentNotifications);
            CydeRoMainService.showNextNotification(currentNotifications, context, false);
            CydeRoMainService.notificationIndex++;
            // The set is read again after showing. The flag is true when exactly one notification
            // remains.
            LedUtils.scheduleLedRepeat(CydeRoMainService.getNotifications().size() == 1, context, currentLedConfig);
            if (intent != null) {
                // The LED timeout starts only when WITH_TIMEOUT is true. A null intent skips it.
                if (intent.getBooleanExtra("WITH_TIMEOUT", false)) {
                    BlinkActivity.startLedTimeout(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
