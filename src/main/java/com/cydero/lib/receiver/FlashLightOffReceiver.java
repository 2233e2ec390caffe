/*
 * Turns the flashlight off through the shared FlashLightManager instance on every delivered
 * broadcast, ignoring the intent's contents.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.FlashLightManager;

public class FlashLightOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FlashLightManager.getInstance().switchOff(context);
    }
}
