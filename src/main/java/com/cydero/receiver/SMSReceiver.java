package com.cydero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;

import app.common.LedConfig;
import app.common.LedUtils;

public class SMSReceiver extends BroadcastReceiver {
  public void onReceive(Context context, Intent intent) {
    // Acts only on SMS_RECEIVED and never reads the message content.
    if (intent == null || !LedUtils.equalsNullSafe(intent.getAction(), Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
      return;
    }
    // With SMS enabled, the SMS color goes to handleNotification with true.
    if (BlinkActivity.isSmsEnabled(context)) {
      BlinkActivity.handleNotification(context, LedConfig.create("SMS_COLOR_KEY", CydeRoMainActivity.getColorPref(context, "SMS_COLOR_KEY"), "SMS_COLOR_KEY"), true);
      LedUtils.logDebug(context, "Sms from SMSReceiver");
    }
  }

}
