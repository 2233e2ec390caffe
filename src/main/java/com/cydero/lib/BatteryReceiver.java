/*
 * Shows the low-battery LED color when battery notifications are enabled and a battery-change
 * broadcast reports a level under the configured limit while the device is not charging.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import util.LedUtil;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        if (LedUtil.isEqual(Intent.ACTION_BATTERY_CHANGED, intent.getAction())) {
            if (BlinkActivity.isBatteryEnabled(context)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if (level < 0 || scale <= 0)
                    return;

                // The division is done in int before widening, so level 1 of scale 3 gives 33.0.
                // With the default limit of 10, 9% shows the LED and 10% does not.
                double percentage = 100 * level / scale;
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                if (percentage < LedUtil.getLong(context, "LOW_BATTERY_LIMIT_KEY", 10L) && status != BatteryManager.BATTERY_STATUS_CHARGING) {
                   BlinkActivity.showLed(context, "BATTERY_COLOR_KEY",
                            CydeRoRootActivity.getColorForKey(context, "BATTERY_COLOR_KEY"), false);
                }
            }
        }
    }

}
