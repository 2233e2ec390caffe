package com.cydero.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cydero.service.ScreenReceiverService;

public class ScreenReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copies the action and extras to ScreenReceiverService. startWakefulService holds a wake
        // lock until the service releases it.
        Intent startServiceIntent = new Intent(context, ScreenReceiverService.class);
        startServiceIntent.setAction(intent.getAction());
        startServiceIntent.putExtras(intent);
        WakefulBroadcastReceiver.startWakefulService(context, startServiceIntent);
    }
}
