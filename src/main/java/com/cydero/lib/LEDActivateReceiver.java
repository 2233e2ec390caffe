/*
 * Each broadcast flips the stored enabled flag, makes BlinkActivity update its enabled state and
 * refresh, and shows a toast naming the new state.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import util.ResourceIds;
import util.SettingsHelper;

/**
 * Each broadcast flips CYDERO_ENABLED_KEY. A missing key counts as enabled, so the first
 * broadcast disables.
 */
public class LEDActivateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean cyderoEnabled = SettingsHelper.getBoolean(context, "CYDERO_ENABLED_KEY", true);
		SettingsHelper.putBoolean(context, "CYDERO_ENABLED_KEY", !cyderoEnabled);
		BlinkActivity.updateEnabledState(context);
		BlinkActivity.refresh(context, true);
   		// The text is chosen from the value before the flip: a previous true shows "disabled", and
   		// a previous false shows "enabled".
   		Toast.makeText(context, (cyderoEnabled) ? context.getText(ResourceIds.string.disabled) : context.getText(ResourceIds.string.enabled), Toast.LENGTH_LONG).show();
	}

}
