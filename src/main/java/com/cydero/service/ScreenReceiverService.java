package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.receiver.ConnectivityReceiver;

import util.ColorAlert;
import util.Tools;

/**
 * Screen receiver service handling the screen on/off events.
 */
public class ScreenReceiverService extends IntentService {

    public ScreenReceiverService() {

        super("ScreenReceiverService");
    }

    public final void handleScreenEvent(Intent intent) {

        if (Tools.isEqual(intent.getAction(), "android.intent.action.SCREEN_ON")) {
            Tools.log(this, "Screen on");
            Tools.handleScreenOn(this);
            if (Tools.isScreenLedEnabled(this))
                BlinkActivity.start(this);
        }
        if (Tools.isEqual(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
            Tools.log(this, "Screen off");
            // A current alert takes priority: it is shown and no other source is checked.
            ColorAlert alert = CydeRoMainActivity.currentAlert;
            if (alert != null) {
                BlinkActivity.showAlert(this, alert, true);
                return;
            }
            // This flag is consumed once: one screen-off after a screen-LED timeout is skipped,
            // then cleared.
            if (CydeRoMainService.screenLedTimeout) {
                CydeRoMainService.screenLedTimeout = false;
                Tools.log(this, "Screen off ignored because of timeout with screen led!");
                return;
            }

            // Each source below that raises an alert sets this flag. The plain screen LED starts
            // only if none did.
            boolean screenOff = false;

            // Either the Bluetooth alert is added, or its stale color is removed when no device is
            // connected.
            if (BlinkActivity.isBluetoothConnected(this)) {
                screenOff = true;
                String pack = "BLUETOOTH_COLOR_KEY";
                ColorAlert btAlert = ColorAlert.create(pack, CydeRoMainActivity.getColor(this, pack), pack);
                BlinkActivity.addAlert(this, btAlert);
            } else {
                CydeRoMainService.removeColor(this, "BLUETOOTH_COLOR_KEY");
            }
            // Any ringer mode other than normal, such as silent or vibrate, counts as silent here.
            if (Tools.getBoolean(this, "LED_SILENT_MODE_ENABLED", false)
                    && ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                screenOff = true;
                String pack = "LED_SILENT_MODE";
                ColorAlert silentAlert = ColorAlert.create(pack, CydeRoMainActivity.getColor(this, pack), pack);
                BlinkActivity.addAlert(this, silentAlert);
            } else {
                CydeRoMainService.removeColor(this, "LED_SILENT_MODE");
            }
            ColorAlert alert0 = CydeRoMainService.lastAlert;
            if (CydeRoMainService.checkAlert(alert0, this))
                screenOff = true;

            // A null receiver registers nothing and only returns the current sticky connectivity
            // broadcast, which may be null.
            Intent connectivityIntent = registerReceiver(null, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            boolean c = ConnectivityReceiver.checkConnectivity(this, connectivityIntent);

            if (c)
                screenOff = true;

            if (!screenOff && !CydeRoMainService.checkColors(CydeRoMainService.getColors(), this, false)
                    && Tools.isScreenLedEnabled(this) && !Tools.isBlinkSuppressed(this)) {
                BlinkActivity.start(this);
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // The finally releases the wake lock held for this intent even if handling throws.
        try {
            handleScreenEvent(intent);
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
