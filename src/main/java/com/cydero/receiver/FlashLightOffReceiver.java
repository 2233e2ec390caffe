/*
 * Switches the flashlight off on any broadcast it receives, ignoring the intent's action and
 * extras.
 */
package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.FlashlightController;

public class FlashLightOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the shared controller instance, passing the receiver's context.
        FlashlightController.getInstance().turnOff(context);
    }
}
