/*
 * Starts CydeRoMainService on any broadcast it receives when autostart is on, without checking the
 * action. With the dummy LED enabled, it also posts the black quiet request, which showLed sends
 * down the hardware LED path.
 */
package com.cydero.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import util.LedUtil;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LedUtil
                .isEnabled(context, "AUTOSTART")) {

            Intent startServiceIntent = new Intent(context, CydeRoMainService.class);
            context.startService(startServiceIntent);

            if (LedUtil
                    .isDummyLedEnabled(context)) {
                BlinkActivity.showLed(context, "DUMMY_LED",
                        Color.BLACK, true);
            }
        }
    }
}
