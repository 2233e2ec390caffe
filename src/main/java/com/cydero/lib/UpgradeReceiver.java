package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import core.SettingsHelper;

public class UpgradeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with no data URI are ignored, because the package name is read from the data
		// string.
		if (intent != null && intent.getData() != null) {
			// Any package whose data string contains "cydero" restarts the main service.
			// Changes to other packages only mark the UI for refresh.
			if(intent.getDataString().contains("cydero")) {
				// restart service
		        Intent startIntent = new Intent(context,
		        		CydeRoMainService.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("ACTION_TO_PERFORM",
		                "ACTION_RESTART_SERVICES");
		        startIntent.putExtras(bundle);
		        context.startService(startIntent);
		        SettingsHelper.log(context,
		        		"Package replaced: " + intent.getDataString());

			} else {
				// update ui
				SettingsHelper.log(
						context,
						intent.getAction() + " "
								+ intent.getDataString());
				SettingsHelper.putBoolean(context,
						"UPDATE_UI", true);
			}
		}
	}
}
