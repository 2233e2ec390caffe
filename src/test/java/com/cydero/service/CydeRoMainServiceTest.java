package com.cydero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.database.AppMessagesDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import app.common.LedConfig;
import app.common.LedUtils;

/** Job 13 (and the screen-off entries of job 7): the background service, its receivers and listener. */
@RunWith(RobolectricTestRunner.class)
public class CydeRoMainServiceTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CydeRoMainActivity.currentTest = null;
        BlinkActivity.stopAndClearLed(app, "test");
        CydeRoMainService.screenLedTimedOut = false;
        CydeRoMainService.inCall = false;
    }

    /** The history database is a static singleton; close it so later test classes start afresh. */
    @After
    public void tearDown() {
        if (AppMessagesDatabase.instance != null) AppMessagesDatabase.instance.destroyInstance();
    }

    ServiceController<CydeRoMainService> startService() {
        ServiceController<CydeRoMainService> controller = Robolectric.buildService(CydeRoMainService.class).create();
        controller.startCommand(0, 1);
        return controller;
    }

    /** Sends the system's screen-off broadcast and runs the service that the registered ScreenReceiver starts. */
    void screenOff() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ScreenReceiverService.class, started).create().get().onHandleIntent(started);
    }

    static boolean pending(String key) {
        return !CydeRoMainService.isNotificationAbsent(LedConfig.create(key, 0, key));
    }

    @Test
    public void screenOffShowsLedForPendingNotifications() {
        LedUtils.putBooleanPref(app, "USE_SCREEN_LED_KEY", true);
        CydeRoMainService.addNotification(LedConfig.create("com.example.chat", 0xff123456, "com.example.chat"));
        startService();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        screenOff();
        Intent led = shadowOf(app).getNextStartedActivity();
        assertNotNull(led);
        assertEquals(BlinkActivity.class.getName(), led.getComponent().getClassName());
        assertEquals(0xff123456, led.getIntExtra("COLOR_KEY", 0));
    }

    @Test
    public void screenOffAddsBluetoothAndSilentModeOnlyWhenEnabled() {
        startService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        screenOff();
        assertFalse(pending("BLUETOOTH_COLOR_KEY") || pending("LED_SILENT_MODE"));
        LedUtils.getPrefs(app).edit().putBoolean("BLUETOOTH_ENABLED", true).putBoolean("LED_SILENT_MODE_ENABLED", true).commit();
        screenOff();
        assertTrue(pending("BLUETOOTH_COLOR_KEY") && pending("LED_SILENT_MODE"));
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        screenOff();
        assertTrue(pending("BLUETOOTH_COLOR_KEY") && !pending("LED_SILENT_MODE"));
    }

    @Test
    public void phoneListenerShowsSignalOrNoSignal() {
        LedUtils.getPrefs(app).edit().putBoolean("PHONE_SIGNAL_ENABLED", true).putBoolean("NO_PHONE_SIGNAL_ENABLED", true).commit();
        startService();
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setServiceState(state);
        ShadowLooper.idleMainLooper();
        assertTrue(pending("PHONE_SIGNAL") && !pending("NO_PHONE_SIGNAL"));
        state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setServiceState(state);
        ShadowLooper.idleMainLooper();
        assertTrue(pending("NO_PHONE_SIGNAL") && !pending("PHONE_SIGNAL"));
    }

    @Test
    public void foregroundNotificationFollowsPrefAndDestroyUnregisters() {
        LedUtils.putBooleanPref(app, "RUN_IN_FOREGROUND_KEY", true);
        ServiceController<CydeRoMainService> controller = startService();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        LedUtils.putBooleanPref(app, "RUN_IN_FOREGROUND_KEY", false);
        controller.startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        int before = shadowOf(app).getRegisteredReceivers().size();
        controller.destroy();
        assertEquals(before - 3, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void restartedServiceStillRecordsNewNotifications() {
        LedUtils.getPrefs(app).edit().putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", 0xff00ff00).commit();
        ServiceController<CydeRoMainService> first = startService();
        sms();
        first.destroy();
        startService();
        BlinkActivity.stopAndClearLed(app, "test");
        sms();
        assertTrue(pending("SMS_COLOR_KEY"));
    }

    void sms() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pocketModeHoldsTheScreenLedWhileTheSensorIsCovered() {
        LedUtils.putBooleanPref(app, "USE_SCREEN_LED_KEY", true);
        LedUtils.putBooleanPref(app, "IS_POCKET_MODE_ENABLED_KEY", true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        ServiceController<CydeRoMainService> service = startService();
        LedConfig sms = LedConfig.create("SMS_COLOR_KEY", Color.RED, "SMS_COLOR_KEY");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        BlinkActivity.handleNotification(app, sms, true);
        assertFalse(pending("SMS_COLOR_KEY"));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        BlinkActivity.handleNotification(app, sms, true);
        assertTrue(pending("SMS_COLOR_KEY"));

        service.destroy();
        assertFalse(shadowOf(sensors).hasListener(service.get().proximityListener));
    }
}
