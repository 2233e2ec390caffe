/*
 * Handles connectivity broadcasts by reading the network info extra and, depending on whether
 * Wi-Fi is connected and on two boolean preferences, starts a blink for either the signal or the
 * signal-lost key while clearing the other key's notification. The static handler reports whether
 * a blink was started, so code other than this receiver can call it with any intent.
 */
package com.cydero.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cydero.lib.CydeRoMainService;
import com.cydero.lib.activity.BlinkActivity;
import com.cydero.lib.activity.CydeRoRootActivity;

import util.Utils;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        handleWifiSignal(context, intent);
    }

    /**
     * Returns false without clearing anything when the intent is null or carries no network info.
     */
    public static boolean handleWifiSignal(Context context, Intent intent) {
        boolean matched = false;
        if (intent == null) {
            return matched;
        }
        Bundle bundle = intent.getExtras();
        NetworkInfo wifiSignal = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (wifiSignal != null) {
            Utils.log(context, "WIFI signal info: " + wifiSignal.toString());
            // A connected Wi-Fi network always takes this branch, even with its preference off;
            // then the lost check below is skipped and matched stays false. A mobile network or
            // disconnected Wi-Fi falls to the lost check.
            if (wifiSignal.getType() == ConnectivityManager.TYPE_WIFI && wifiSignal.isConnected()) {
                if (Utils.getBooleanPref(context, "WIFI_SIGNAL_ENABLED")) {
                    CydeRoMainService.clearNotifications(context, new String[]{"WIFI_SIGNAL_LOST"});
                    BlinkActivity.startBlinking(context, "WIFI_SIGNAL",
                            CydeRoRootActivity.getLedColor(context, "WIFI_SIGNAL"),
                            "WIFI_SIGNAL");
                    matched = true;
                }
            } else if (Utils.getBooleanPref(context, "WIFI_SIGNAL_LOST_ENABLED")) {
                CydeRoMainService.clearNotifications(context, new String[]{"WIFI_SIGNAL"});
                BlinkActivity.startBlinking(context, "WIFI_SIGNAL_LOST",
                        CydeRoRootActivity.getLedColor(context, "WIFI_SIGNAL_LOST"),
                        "WIFI_SIGNAL_LOST");
                matched = true;
            }
            // Nothing was signalled: clear both WIFI notifications.
            if (!matched) {
                CydeRoMainService.clearNotifications(context, new String[]{"WIFI_SIGNAL"});
                CydeRoMainService.clearNotifications(context, new String[]{"WIFI_SIGNAL_LOST"});
            }
        }
        return matched;
    }

}
