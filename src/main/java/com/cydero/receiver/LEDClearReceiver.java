package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cydero.activity.BlinkActivity;
import com.cydero.pro.R;

public class LEDClearReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BlinkActivity.stopAndClearLed(context, "LEDClearReceiver");
		// The LED is always cleared. The toast needs only the WITH_TOAST extra to be present, and
		// its value is ignored.
		if (intent != null && intent.hasExtra("WITH_TOAST")) {
			Toast.makeText(context, R.string.cydero_led_cleared, Toast.LENGTH_SHORT).show();
		}
	}
}
