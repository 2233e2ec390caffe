package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import util.SettingsHelper;

/**
 * Keeps CydeRoMainService.inCall in step with the phone state: it is set when a call goes
 * off-hook and cleared when the phone returns to idle.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		SettingsHelper.log(context, "IncomingBroadcastReceiver: onReceive: "+state);
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			CydeRoMainService.inCall = true;
			SettingsHelper.log(context, "IncomingBroadcastReceiver: onReceive: "+ state + " call");
			BlinkActivity.refresh(context, true);
		}
		// Idle only ends a call that went off-hook. A ringing that stops unanswered never set the
		// flag, so there is nothing to clear.
		if (CydeRoMainService.inCall && state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			CydeRoMainService.inCall = false;
			SettingsHelper.log(context, "IncomingBroadcastReceiver: onReceive: "+ state + " call ended");			
		}
	}

}
