/*
 * Reacts to battery-change broadcasts by recording whether the device is on AC or USB power and by
 * swapping the charging LED colors. Each charging or full update first removes both charging
 * colors from the shared CydeRoMainService.activeColors list. It then asks BlinkActivity.showLed
 * for the full-charge color at 100% or FULL status, or for the while-charging color below 100%,
 * each only when its setting is on. Any other status leaves the list and the LED untouched.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import util.ColorEntry;
import util.LedUtil;

public class BatteryChargingReceiver extends BroadcastReceiver {

    /**
     * Builds entries from the same color and key pairs that showLed receives for the two charging
     * keys, so these remove calls target them. The colors are looked up again here, so the match
     * depends on the stored colors being unchanged since the LED was shown.
     */
    static void clearChargingColors(Context context) {
        Log.d("CydeRo", "Remove charging colors");
        CydeRoMainService.activeColors.remove(new ColorEntry(CydeRoRootActivity.getWhileChargingColor(context), "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY"));
        CydeRoMainService.activeColors.remove(new ColorEntry(CydeRoRootActivity.getColorForKey(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Only AC or USB count as plugged in; any other value, including the -1 returned when the
        // extra is missing, gives false. showLed reads this flag to skip the LED timeout alarm
        // while charging.
        CydeRoMainService.pluggedIn =
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC
                        || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
        boolean chargingEnabled = LedUtil.isEnabled(context, "BATTERY_CHARGING_ENABLED");
        boolean whileChargingEnabled = LedUtil.getBoolean(
                context, "BATTERY_WHILE_CHARGING_ENABLED", true);
        if (LedUtil.isEqual(Intent.ACTION_BATTERY_CHANGED, intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // A missing level or a zero scale skips everything, which also avoids dividing by
            // zero. Integer division: level 57 of scale 100 gives 57, and 255 of 255 gives 100.
            if (level >= 0 && scale > 0) {
                int percentage = 100 * level / scale;
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (percentage == 100) {
                        // Clearing first makes the full-charge and while-charging colors replace
                        // each other rather than pile up in the list.
                        clearChargingColors(context);
                        if (chargingEnabled) {
                            BlinkActivity.showLed(context,
                                       "BATTERY_CHARGING_COLOR_KEY",
                                       CydeRoRootActivity.getColorForKey(
                                        context,
                                        "BATTERY_CHARGING_COLOR_KEY"),
                                    false);
                        }
                    } else {
                        clearChargingColors(context);
                        if (whileChargingEnabled) {
                            BlinkActivity.showLed(context,
                                       "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY",
                                       CydeRoRootActivity.getWhileChargingColor(context),
                                    false);
                        }
                    }
                }
                // FULL status shows the same full-charge color as CHARGING at 100%.
                if (status == BatteryManager.BATTERY_STATUS_FULL) {
                    clearChargingColors(context);
                    if (chargingEnabled) {
                        BlinkActivity.showLed(context,
                                   "BATTERY_CHARGING_COLOR_KEY",
                                   CydeRoRootActivity.getColorForKey(context,
                                "BATTERY_CHARGING_COLOR_KEY"),
                                false);
                    }
                }
            }
        }
    }
}
