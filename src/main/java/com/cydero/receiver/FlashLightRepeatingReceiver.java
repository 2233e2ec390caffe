package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.FlashLightService;
import com.cydero.service.WakefulIntentService;

public class FlashLightRepeatingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The incoming intent keeps its action and extras. It is redirected to FlashLightService
		// and started as a wakeful intent.
		intent.setClass(context, FlashLightService.class);
		WakefulIntentService.startWakeful(context, intent);
	}
}
