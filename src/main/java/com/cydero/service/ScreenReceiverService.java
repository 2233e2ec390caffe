/*
 * Handles screen on and off broadcasts handed over by a wakeful receiver, with onHandleIntent
 * running handleScreenEvent and then completing the wakeful intent. Screen on records a SCREEN_ON
 * preference and may show the next queued notification. Screen off picks which LED alert to show:
 * a running test blink or a pending timeout flag ends the handling early; otherwise Bluetooth,
 * silent mode, queued notifications and the Wi-Fi signal are each checked in turn. State is shared
 * through static fields on CydeRoMainService and CydeRoMainActivity.
 */
package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.ConnectivityReceiver;

import app.common.LedConfig;
import app.common.LedUtils;

/**
 * Screen receiver service handling the screen on/off events.
 */
public class ScreenReceiverService extends IntentService {

    public ScreenReceiverService() {

        super("ScreenReceiverService");
    }

    public final void handleScreenEvent(Intent intent) {

        if (LedUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            LedUtils.logDebug(this, "Screen on");
            LedUtils.putBooleanPref(this, "SCREEN_ON", true);
            if (LedUtils.isScreenLedEnabled(this))
                CydeRoMainService.showNextNotification(CydeRoMainService.getNotifications(), this, false);
        }
        if (LedUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            LedUtils.logDebug(this, "Screen off");
            // A running test blink takes priority: it is shown and no other source is checked.
            LedConfig alert = CydeRoMainActivity.currentTest;
            if (alert != null) {
                BlinkActivity.handleNotification(this, alert, true);
                return;
            }
            // The flag is reset here, so a screen LED timeout suppresses only this one screen-off
            // event.
            if (CydeRoMainService.screenLedTimedOut) {
                CydeRoMainService.screenLedTimedOut = false;
                LedUtils.logDebug(this, "Screen off ignored because of timeout with screen led!");
                return;
            }

            // Set by any source that displayed something; later sources are still checked after
            // one has shown an alert.
            boolean alertShown = false;

            if (BlinkActivity.isBluetoothEnabled(this)) {
                alertShown = true;
                String pack = "BLUETOOTH_COLOR_KEY";
                LedConfig btAlert = LedConfig.create(pack, CydeRoMainActivity.getColorPref(this, pack), pack);
                BlinkActivity.showNotificationLed(this, btAlert);
            } else {
                CydeRoMainService.removeNotifications(this, "BLUETOOTH_COLOR_KEY");
            }
            // When this option is on, any ringer mode other than normal counts, so vibrate
            // triggers the alert as well as silent.
            if (LedUtils.getBooleanPrefOrDefault(this, "LED_SILENT_MODE_ENABLED", false)
                    && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                alertShown = true;
                String pack = "LED_SILENT_MODE";
                LedConfig silentAlert = LedConfig.create(pack, CydeRoMainActivity.getColorPref(this, pack), pack);
                BlinkActivity.showNotificationLed(this, silentAlert);
            } else {
                CydeRoMainService.removeNotifications(this, "LED_SILENT_MODE");
            }
            if (CydeRoMainService.showNextNotification(CydeRoMainService.getNotifications(), this, false))
                alertShown = true;

            // Passing a null receiver registers nothing and returns the last sticky connectivity
            // broadcast, which can be null.
            Intent connectivityIntent = registerReceiver(null, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (ConnectivityReceiver.handleWifiSignal(this, connectivityIntent))
                alertShown = true;

            // The && chain short-circuits, so the next-notification attempt in this condition runs
            // only if no alert was shown.
            if (!alertShown && !CydeRoMainService.showNextNotification(CydeRoMainService.getNotifications(), this, false)
                    && LedUtils.isScreenLedEnabled(this) && !LedUtils.isNightModeActive(this)) {
                CydeRoMainService.showNextNotification(CydeRoMainService.getNotifications(), this, false);
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

        try {
            handleScreenEvent(intent);
        } finally {
            // In finally so the wake lock taken by the wakeful receiver is released even when
            // handling throws.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
