package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoService;

import app.common.LedUtils;

/**
 * Other packages' replacements only set UPDATE_UI. This app's own replacement, or a data string
 * containing "cydero", restarts the services through the main service.
 */
public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // With no data string there is no package to check, so the broadcast is ignored, except
        // MY_PACKAGE_REPLACED, which names no package because it is always this app's own.
        if (intent.getDataString() == null && !Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) return;
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Disable and re-enable the accessibility service after the package was replaced.
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, CydeRoService.class);
            // DONT_KILL_APP keeps this process running while the component is disabled.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
        // The component toggle above does not return, so the same broadcast still goes through
        // this package check.
        if (intent.getDataString() != null && !intent.getDataString().contains("cydero")) {
            LedUtils.putBooleanPref(context, "UPDATE_UI", true);
            return;
        }
        Intent i = new Intent(context, CydeRoMainService.class);
        Bundle b = new Bundle();
        b.putString("ACTION_TO_PERFORM", "ACTION_RESTART_SERVICES");
        i.putExtras(b);
        context.startService(i);
        LedUtils.logDebug(context, "Package replaced: " + intent.getDataString());
    }

}
