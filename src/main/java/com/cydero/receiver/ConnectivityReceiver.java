package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.service.CydeRoMainService;

import java.util.ArrayList;
import java.util.List;

import app.common.LedConfig;
import app.common.LedUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * Returns true only when a Wi-Fi LED was shown. Returns false for a null intent, missing
	 * network info, or nothing shown.
	 */
	public static boolean handleWifiSignal(Context context, Intent intent) {
		if (intent == null) {
			return false;
		}
		@SuppressWarnings("deprecation")
		NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (networkInfo == null) {
			return false;
		}
		LedUtils.logDebug(context, "WIFI signal info: " + networkInfo.toString());
		boolean ledShown = false;
		// Keys collect across both checks and are removed in one call at the end.
		List<String> keysToRemove = new ArrayList<String>();
		if (LedUtils.getBooleanPref(context, "WIFI_SIGNAL_ENABLED")) {
			// Only a connected network of type Wi-Fi counts. Any other type, or a disconnected
			// one, is treated as Wi-Fi lost.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
				BlinkActivity.showNotificationLed(context, LedConfig.create("WIFI_SIGNAL", CydeRoMainActivity.getColorPref(context, "WIFI_SIGNAL"), "WIFI_SIGNAL"));
				ledShown = true;
			} else {
				keysToRemove.add("WIFI_SIGNAL");
			}
		}
		if (LedUtils.getBooleanPref(context, "WIFI_SIGNAL_LOST_ENABLED")) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
				keysToRemove.add("WIFI_SIGNAL_LOST");
			} else {
				BlinkActivity.showNotificationLed(context, LedConfig.create("WIFI_SIGNAL_LOST", CydeRoMainActivity.getColorPref(context, "WIFI_SIGNAL_LOST"), "WIFI_SIGNAL_LOST"));
				ledShown = true;
			}
		}

		// Called even when the list is empty.
		CydeRoMainService.removeNotifications(context, keysToRemove.toArray(new String[0]));
		return ledShown;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleWifiSignal(context, intent);
	}
}
