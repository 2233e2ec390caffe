/*
 * On every broadcast it received, stops and clears the LED state through BlinkActivity with the
 * flag set to true, then confirms with a long toast.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import util.AppResources;

public class LEDClearReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BlinkActivity.stopAndClearLedStuff(context, true);

		Toast.makeText(context, AppResources.string.cydero_led_cleared, Toast.LENGTH_LONG)
				.show();
	}
}
