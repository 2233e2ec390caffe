package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.service.CydeRoMainService;

import x.Logger;

public class IncomingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			BlinkActivity.log(context,"IncomingCallReceiver EXTRA_STATE_OFFHOOK");
			CydeRoMainService.onCall = true;
		}
		// IDLE only counts as a call ending after OFFHOOK set onCall; an unanswered ring going
		// idle leaves the flag alone.
		if (CydeRoMainService.onCall && state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			CydeRoMainService.onCall = false;
			Logger.log(context, "IncomingCallReceiver: onReceive: " + state + " call ended");
		}
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			if (BlinkActivity.instance!=null){
				BlinkActivity.instance.finish();
				// Cleared so a later RINGING broadcast does not finish the same activity again.
				BlinkActivity.instance=null;
			}
			Logger.log(context, "IncomingCallReceiver: onReceive: " + state + " call ringing");
		}
	}
}
