/*
 * Handles screen-on and screen-off broadcasts that a WakefulBroadcastReceiver forwards, on the
 * IntentService worker thread. onHandleIntent hands each intent to handleScreenState and then
 * gives back the receiver's wake lock. Screen on stores the flag, refreshes state and stops the
 * screen LED blink. Screen off either restarts a saved screen blink, skips one event after a
 * screen LED timeout, or checks each blink source in turn: missed call, battery, Bluetooth, ringer
 * mode, pending items, Wi-Fi signal, then active notifications. If no source starts a blink, it
 * finishes blinking. The state it shares lives in static fields of CydeRoRootActivity and
 * CydeRoMainService.
 */
package com.cydero.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.cydero.lib.activity.BlinkActivity;
import com.cydero.lib.activity.CydeRoRootActivity;
import com.cydero.lib.receiver.BatteryReceiver;
import com.cydero.lib.receiver.ConnectivityReceiver;

import common.AppPrefs;
import common.MissedCall;
import common.Util;

public class ScreenReceiverService extends IntentService {

	/**
	 * IntentService needs a name for its worker thread, and the platform builds services through
	 * this no-argument constructor.
	 */
	public ScreenReceiverService() {
		super("ScreenReceiverService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		try {

			handleScreenState(intent);
		} finally {
			// This sits in finally, so an exception in handleScreenState still releases the wake
			// lock that the receiver took for this same intent.
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	private void handleScreenState(Intent intent) {
		// Both actions are checked in separate ifs, so any other action passes through both and
		// does nothing.
		if (Util.equal(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
			Util.putBoolean(this, "SCREEN_ON", true);
			Util.log(this, "Screen on");
			Util.refreshState(this);
			if (Util.isScreenLedEnabled(this)) {
				BlinkActivity.finishBlinking(this);
			}
		}

		if (Util.equal(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
			Util.putBoolean(this, "SCREEN_ON", false);
			Util.log(this, "Screen off");

			// A saved screen blink wins: the else branch restarts its key and color without
			// checking any other source.
			if (CydeRoRootActivity.screenBlink == null) {
				// The timeout flag is used up here: one screen-off event is skipped and the flag
				// is reset, so the next screen-off is handled in full.
				if (CydeRoMainService.screenLedTimedOut) {
					CydeRoMainService.screenLedTimedOut = false;
					Util.log(this,
							"Screen off ignored because of timeout with screen led!");
				} else {
					// This is set by any source that starts or adds a blink, and decides at the
					// end whether blinking is finished.
					boolean hasBlink = false;

					MissedCall missedCall = BlinkActivity.getMissedCall(this);

					if (missedCall != null) {
						// The workaround refresh runs only when both the setting and the device
						// check hold; getInstance can return null, so that case is guarded.
						if (Util.isSamsungWorkaroundEnabled(this) && Util.isSamsung()) {
							CydeRoNotificationService cydeRoNotificationService = CydeRoNotificationService
									.getInstance();
							if (cydeRoNotificationService != null)
								cydeRoNotificationService.refreshNotifications();
						}

						Util.log(this, "Has missed call...");
						hasBlink = true;

						// The per-number key is the prefix plus the caller's number; if that
						// number has its own color enabled, its color is used, otherwise the
						// general CALL_COLOR_KEY color.
						String callKey = Util.getKeyPrefix("CALL_COLOR_KEY") + missedCall.number;

						if (Util.isEnabled(this, AppPrefs.colorEnabledKey(callKey))) {
							BlinkActivity.startBlink(this, callKey,
									CydeRoRootActivity.getColorForKey(this, AppPrefs.colorKey(callKey)),
									callKey, true);
						} else {
							BlinkActivity.startBlink(this, "CALL_COLOR_KEY",
									CydeRoRootActivity.getColorForKey(this, "CALL_COLOR_KEY"),
									"CALL_COLOR_KEY", true);
						}
					}

					// Battery state is reset before the sticky battery intent below is handled
					// again.
					BatteryReceiver.reset(this);
					// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last
					// battery intent at once. The state is read now instead of waiting for the
					// next change; the null receiver subscribes nothing on this short-lived service.
					Intent batteryStatus = registerReceiver(null,
							new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					if (BatteryReceiver.handleBatteryIntent(this, batteryStatus)) {
						hasBlink = true;
					}

					// Bluetooth and ringer blinks are added while their condition holds and
					// removed otherwise, so no blink remains after the condition ends.
					if (BlinkActivity.isBluetoothConnected(this)) {
						String key = "BLUETOOTH_COLOR_KEY";
						BlinkActivity.addBlink(this, key,
								CydeRoRootActivity.getColorForKey(this, key), key);
						hasBlink = true;
					} else {
						CydeRoMainService.removeBlinks(this, new String[]{"BLUETOOTH_COLOR_KEY"});
					}

					// Blink while the ringer is not in normal mode
					if (Util.getBoolean(this, "LED_SILENT_MODE_ENABLED", false)
							&& ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
									.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						String silentModeKey = "LED_SILENT_MODE";
						BlinkActivity.addBlink(this, silentModeKey,
								CydeRoRootActivity.getColorForKey(this, silentModeKey), silentModeKey);
						hasBlink = true;
					} else {
						CydeRoMainService.removeBlinks(this, new String[]{"LED_SILENT_MODE"});
					}

					// Items queued in CydeRoMainService.pendingItems count as a blink source when
					// blinkItems reports one.
					if (CydeRoMainService.blinkItems(CydeRoMainService.pendingItems, this)) {
						hasBlink = true;
					}

					// This uses the same null-receiver read as the battery check, taking the last
					// connectivity broadcast at once.
					boolean connected = ConnectivityReceiver.handleWifiSignal(this, registerReceiver(
							null, new IntentFilter(
									ConnectivityManager.CONNECTIVITY_ACTION)));

					if (connected) {
						hasBlink = true;
					}
					
					// Because of the && short-circuit, notifications are tried only when no other
					// source blinked, and blinking stops only if those fail too, the screen LED is
					// enabled and the preferences are not hidden.
					if (!hasBlink && !CydeRoMainService.blinkNotifications(
							CydeRoMainService.getActiveNotifications(), this, false)) {
						if (Util.isScreenLedEnabled(this)) {
							if (!Util.shouldHidePreferences(this)) {
								BlinkActivity.finishBlinking(this);
							}
						}
					}
				}
			} else {
				// The saved screen blink passes its key as both the blink id and the color key.
				BlinkActivity.startBlink(this, CydeRoRootActivity.screenBlink.key,
						CydeRoRootActivity.screenBlink.color,
						CydeRoRootActivity.screenBlink.key, true);
			}
		}
	}

}
