package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.Prefs;

/**
 * Shows the configured SMS color only for the SMS_RECEIVED action, and only when SMS notifying is
 * enabled.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null
				&& Prefs.isSameString(intent.getAction(), "android.provider.Telephony.SMS_RECEIVED")
				&& BlinkActivity.isSmsEnabled(context)) {

			BlinkActivity.showLed(context, "SMS_COLOR_KEY",
					CydeRoRootActivity.getColor(context, "SMS_COLOR_KEY"), false);
		}

	}

}
