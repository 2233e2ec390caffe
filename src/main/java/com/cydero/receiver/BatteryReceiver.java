package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;

import app.common.LedConfig;
import app.common.LedUtils;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Returns at once on a null intent. A missing level, scale or status reads as -1.
     */
    public static void handleBatteryIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int chargingStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // With no app notifications and the level at 15 or below, or the battery charging or full,
        // a dummy LED covers the system's own battery LED color.
        if (CydeRoMainService.getNotifications().isEmpty() && ((level != -1 && level <= 15) || chargingStatus == BatteryManager.BATTERY_STATUS_FULL || chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING)) {
            BlinkActivity.sendDummyLed(context);
            LedUtils.logDebug(context, "Hide system led color for charging.");
        }
        // Night mode stops here. So does Do Not Disturb when the DND pref (default true) is off.
        // The dummy LED above is still sent either way.
        if (LedUtils.isNightModeActive(context)) {
            return;
        }
        if (!LedUtils.getBooleanPrefOrDefault(context, "ENABLE_LED_IN_DND_MODE_KEY", true) && LedUtils.isZenModeOn(context)) {
            return;
        }

        // Integer division happens before widening to double. Level 37 of scale 50 gives 74.0, and
        // 1 of 3 gives 33.0, not 33.33. The result is -1 when level or scale is missing.
        double batteryPercent = level >= 0 && scale > 0 ? level * 100 / scale : -1;

        if (BlinkActivity.isBatteryEnabled(context)) {
            // The low-battery LED needs a percentage below LOW_BATTERY_LIMIT_KEY (default 10). It
            // shows only while isCharging is false.
            if (level >= 0 && scale > 0 && batteryPercent != -1 && batteryPercent < LedUtils.getLongPref(context, "LOW_BATTERY_LIMIT_KEY", 10L)) {
                if (!CydeRoMainService.isCharging) {
                    BlinkActivity.showNotificationLed(context, LedConfig.create("BATTERY_COLOR_KEY", CydeRoMainActivity.getColorPref(context, "BATTERY_COLOR_KEY"), "BATTERY_COLOR_KEY"));
                }
            }
        }

        boolean isBatteryChargingEnabled = LedUtils.getBooleanPref(context, "BATTERY_CHARGING_ENABLED");
        boolean isBatteryWhileChargingEnabled = LedUtils.getBooleanPref(context, "BATTERY_WHILE_CHARGING_ENABLED");
        if (level >= 0 && scale > 0) {
            if (LedUtils.isScreenOn(context) && LedUtils.getBooleanPref(context, "SHOW_BATTERY_STASTS_KEY") && !LedUtils.isScreenLedEnabled(context)) {
                BlinkActivity.sendDummyLed(context);
            }

            // Charging / fully
            if (CydeRoMainService.isCharging) {
                // Exactly 100 percent while plugged shows the charging color once, since
                // isNotificationAbsent skips a duplicate. The while-charging and low-battery
                // entries are removed.
                if (batteryPercent == 100d) {
                    if (isBatteryChargingEnabled) {
                        LedConfig ledConfig = LedConfig.create("BATTERY_CHARGING_COLOR_KEY", CydeRoMainActivity.getColorPref(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY");
                        if (CydeRoMainService.isNotificationAbsent(ledConfig)) {
                            BlinkActivity.showNotificationLed(context, ledConfig);
                        }
                    }
                    CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
                } else {
                    // Below 100 percent while plugged shows the while-charging color, again only
                    // if absent.
                    if (isBatteryWhileChargingEnabled) {
                        LedConfig ledConfig = LedConfig.create("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", CydeRoMainActivity.getChargingWhileChargingColor(context), "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY");
                        if (CydeRoMainService.isNotificationAbsent(ledConfig)) {
                            BlinkActivity.showNotificationLed(context, ledConfig);
                        }
                    }
                }
            }
            // A FULL status gets the same handling even if not plugged or below 100 by scale.
            if (chargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
                if (isBatteryChargingEnabled) {
                    LedConfig ledConfig = LedConfig.create("BATTERY_CHARGING_COLOR_KEY", CydeRoMainActivity.getColorPref(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY");
                    if (CydeRoMainService.isNotificationAbsent(ledConfig)) {
                        BlinkActivity.showNotificationLed(context, LedConfig.create("BATTERY_CHARGING_COLOR_KEY", CydeRoMainActivity.getColorPref(context, "BATTERY_CHARGING_COLOR_KEY"), "BATTERY_CHARGING_COLOR_KEY"));
                    }
                }
                CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
            }
        }
    }

    /**
     * Removes all three battery LED entries.
     */
    public static void resetChargingColor(Context context) {
        CydeRoMainService.removeNotifications(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", "BATTERY_CHARGING_COLOR_KEY", "BATTERY_COLOR_KEY");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        // true while a power source is plugged in
        CydeRoMainService.isCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) != 0;
        // The plugged flag is updated before the action check, so any intent carrying
        // EXTRA_PLUGGED updates it.
        if (!LedUtils.equalsNullSafe(Intent.ACTION_BATTERY_CHANGED, intent.getAction())) {
            return;
        }
        // When unplugged, the battery entries are cleared before being worked out again.
        if (!CydeRoMainService.isCharging) {
            resetChargingColor(context);
        }
        handleBatteryIntent(context, intent);
    }
}
