/*
 * Handles screen broadcasts to move LED state around. On screen on it records SCREEN_ON true,
 * copies activeColors into backupColors and clears the LEDs unless a BlinkActivity instance
 * exists. On screen off it records false and, in test mode, only shows the app's own color;
 * otherwise it restores activeColors from the backup for a missed call or either of two package
 * keys, then shows battery and Bluetooth LEDs as settings allow. Whatever the action, a locked
 * screen triggers a black dummy LED.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.Log;

import util.ColorEntry;
import util.Prefs;

public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Prefs.isSameString(intent.getAction(), Intent.ACTION_SCREEN_ON)) {

			Log.d("CydeRo", "Screen on");

			Prefs.putBoolean(context, "SCREEN_ON", true);

			// back up the active colors so they can be restored on screen off
			CydeRoMainService.backupColors.clear();
			// The copy is taken before the clear call below, so the screen-off branch has the list
			// as it was at screen on to restore from.
			CydeRoMainService.backupColors.addAll(CydeRoMainService.activeColors);

			Log.d("CydeRo", "screen on and screen led off - > stopAndClearLEDStuff (backup made)");

			if (BlinkActivity.currentInstance == null) {
				BlinkActivity.stopAndClearLedStuff(context, false);
			}

		}

		// Runs for every action, between the screen-on and screen-off branches.
		if (Prefs.isScreenLocked(context)) {
			BlinkActivity.showLed(context, "DUMMY_LED", Color.BLACK, true);
		}

		if (Prefs.isSameString(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {

			Log.d("CydeRo", "screen off");
			Prefs.putBoolean(context, "SCREEN_ON", false);

			if (CydeRoRootActivity.testMode) {
				BlinkActivity.showLed(context, context.getPackageName(),
						CydeRoRootActivity.getColor(context, context.getPackageName()), false);

			} else {

				// Each restore branch replaces activeColors with the backup; when several match,
				// the list ends the same and each shows its own LED.
				if (BlinkActivity.isMissedCallNotificationEnabled(context)) {
					CydeRoMainService.activeColors.clear();
					CydeRoMainService.activeColors.addAll(CydeRoMainService.backupColors);

					BlinkActivity.showLed(context, "CALL_COLOR_KEY",
							CydeRoRootActivity.getColor(context, "CALL_COLOR_KEY"), false);

				}

				// A ColorEntry with color 0 is only a lookup probe; the match depends on how
				// ColorEntry.equals compares entries.
				if (CydeRoMainService.backupColors.contains(new ColorEntry(0, "com.whatsapp"))) {

					Log.d("CydeRo", "Whatsapp restore...");

					CydeRoMainService.activeColors.clear();
					CydeRoMainService.activeColors.addAll(CydeRoMainService.backupColors);

					BlinkActivity.showLed(context, "com.whatsapp",
							CydeRoRootActivity.getColor(context, "com.whatsapp"),
							false);

				}

				if (CydeRoMainService.backupColors.contains(new ColorEntry(0, "com.whatsapp.groups"))) {

					Log.d("CydeRo", "Whatsapp groups restore...");

					CydeRoMainService.activeColors.clear();
					CydeRoMainService.activeColors.addAll(CydeRoMainService.backupColors);

					BlinkActivity.showLed(context, "com.whatsapp.groups",
							CydeRoRootActivity.getColor(context,
									"com.whatsapp.groups"), false);

				}
				boolean showBatteryChargingLed = Prefs.getBoolean(context,
						"BATTERY_CHARGING_ENABLED");

				boolean showBatteryChargingWhileChargingLed = Prefs.getBoolean(context,
						"BATTERY_WHILE_CHARGING_ENABLED", true);

				if (CydeRoMainService.isCharging) {

					// check whether the battery is fully charged
					Intent batteryStatus = context.registerReceiver(null, new IntentFilter(
							Intent.ACTION_BATTERY_CHANGED));
					int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					// The division is done in int before widening, so fractions drop: level 50 of
					// scale 100 gives 50, level 99 gives 99, and only level equal to scale gives
					// exactly 100.
					double percent = level * 100 / scale;

					// Full and BATTERY_CHARGING_ENABLED shows the charging color; below full with
					// BATTERY_WHILE_CHARGING_ENABLED (default true) shows the while-charging
					// color.
					if (percent == 100) {
						// The device is fully charged but still connected to
						// current.
						if (showBatteryChargingLed) {
							BlinkActivity.showLed(
									context,
									"BATTERY_CHARGING_COLOR_KEY",
									CydeRoRootActivity.getColor(context,
											"BATTERY_CHARGING_COLOR_KEY"), false);
						}

					} else if (showBatteryChargingWhileChargingLed) {

						BlinkActivity.showLed(context, "BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY",
								CydeRoRootActivity.getChargingWhileChargingColor(context), false);
					}

				}

				// When not charging, any charging colors are removed instead.
				if (!CydeRoMainService.isCharging) {

					BatteryChargingReceiver.clearChargingColors(context);

				}

				if (BlinkActivity.isBluetoothEnabled(context)) {

					BlinkActivity.showLed(context, "BLUETOOTH_COLOR_KEY",
							CydeRoRootActivity.getColor(context, "BLUETOOTH_COLOR_KEY"),
							false);
				}
			}
		}

	}

}
