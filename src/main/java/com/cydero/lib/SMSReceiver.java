/*
 * Reacts only to the system SMS-received broadcast and only while BlinkActivity reports SMS alerts
 * enabled, showing the LED for the SMS color key with its stored color.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import util.Prefs;

public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null
				&& Prefs.isSameString(intent.getAction(), Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				&& BlinkActivity.isSmsEnabled(context)) {

			BlinkActivity.showLed(context, "SMS_COLOR_KEY",
					CydeRoRootActivity.getColor(context, "SMS_COLOR_KEY"), false);
		}

	}

}
