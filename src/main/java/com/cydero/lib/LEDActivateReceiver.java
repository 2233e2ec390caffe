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
	public void onReceive(Context context_p, Intent intent_p) {
		boolean cyderoEnabled = SettingsHelper.getBoolean(context_p, "CYDERO_ENABLED_KEY", true);
		SettingsHelper.putBoolean(context_p, "CYDERO_ENABLED_KEY", (cyderoEnabled) ? false : true);
		BlinkActivity.updateEnabledState(context_p);
		BlinkActivity.refresh(context_p, true);
   		// The toast is chosen from the old value, so it names the new state.
   		Toast.makeText(context_p, (cyderoEnabled) ? context_p.getText(ResourceIds.string.disabled) : context_p.getText(ResourceIds.string.enabled), Toast.LENGTH_LONG).show();
	}

}
