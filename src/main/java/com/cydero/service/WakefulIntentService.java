/*
 * Base for intent services whose subclass work in handleWork runs under a partial wake lock
 * created per intent and released afterwards. Intent redelivery is switched on and onStartCommand
 * returns START_REDELIVER_INTENT, so an intent is delivered again if the process dies before it
 * completes. startWakeful only starts the service and holds no lock itself.
 */
package com.cydero.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.WorkSource;
import android.util.Log;

/**
 * Wakeful intent service.
 */
public abstract class WakefulIntentService extends IntentService {
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    public abstract void handleWork(Intent intent);

    public static void startWakeful(Context ctxt, Intent intent) {

        Log.d("CydeRo", "WakelockCC: sendWakefullWork");
        ctxt.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {

            if (powerManager == null)
                powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my:WakefulIntentService");
            wakeLock.setWorkSource(new WorkSource());
            // The 25000 ms timeout lets the lock lapse after 25 seconds even if handleWork has not
            // returned.
            wakeLock.acquire(25000L);
            //There is no need for reference counting, and we release it manually when we finish because we have a timeout.
            wakeLock.setReferenceCounted(false);

            handleWork(intent);

        } finally {
            wakeLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("CydeRo", "CycleService: onStartCommand");
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

}
