/*
 * Tracks charger state from power connect and disconnect broadcasts in a static flag on
 * CydeRoMainService, running a battery check on unplug and logging each change; other actions are
 * ignored.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydero.service.CydeRoMainService;

import util.Tools;

/**
 * Power receiver.
 */
public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Tools.isEqual(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
            CydeRoMainService.powerConnected = true;
            Tools.log(context, "Power connected");
        } else if (Tools.isEqual(intent.getAction(), Intent.ACTION_POWER_DISCONNECTED)) {
            // Cleared before the battery check runs, so the flag already reads as unplugged during
            // that check.
            CydeRoMainService.powerConnected = false;
            BatteryReceiver.checkBattery(context);
            Tools.log(context, "Power disconnected");
        }
    }
}
