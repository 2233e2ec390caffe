package com.cydero.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.cydero.activity.BlinkActivity;
import com.cydero.database.AppMessagesDatabase;
import com.cydero.service.CydeRoMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.common.LedConfig;
import app.common.LedUtils;

/** Job 7: system events reach the receivers the manifest declares or the service registers and show their LED colour. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventLedTest {
    static final int SMS = 0xff00ff00, BATTERY = 0xffff0000, WIFI = 0xff0000ff, WIFI_LOST = 0xffffff00,
            CHARGING = 0xff00ffff, WHILE_CHARGING = 0xffff00ff;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BlinkActivity.stopAndClearLed(app, "test");
        CydeRoMainService.isCharging = false;
        LedUtils.getPrefs(app).edit().putInt("SMS_COLOR_KEY", SMS).putInt("BATTERY_COLOR_KEY", BATTERY)
                .putInt("WIFI_SIGNAL", WIFI).putInt("WIFI_SIGNAL_LOST", WIFI_LOST)
                .putInt("BATTERY_CHARGING_COLOR_KEY", CHARGING)
                .putInt("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", WHILE_CHARGING).commit();
        Robolectric.buildService(CydeRoMainService.class).create().startCommand(0, 1);
    }

    /** The history database is a static singleton; close it so later test classes start afresh. */
    @After
    public void tearDown() {
        if (AppMessagesDatabase.instance != null) AppMessagesDatabase.instance.destroyInstance();
    }

    static List<Integer> ledColours(Application app) {
        List<Integer> colours = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.cydero.manager.hardware_led_on".equals(i.getAction())) {
                colours.add(i.getIntExtra("com.cydero.manager.hardware_led.COLOR", 0));
            }
        }
        return colours;
    }

    static boolean pending(String key) {
        return !CydeRoMainService.isNotificationAbsent(LedConfig.create(key, 0, key));
    }

    void enable(String... keys) {
        for (String key : keys) LedUtils.putBooleanPref(app, key, true);
    }

    void sendSms() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
    }

    void sendBattery(int level, int plugged, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        ShadowLooper.idleMainLooper();
    }

    void sendWifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsBatteryAndWifiBroadcastsShowTheirColours() {
        enable("SMS_ENABLED", "BATTERY_ENABLED", "WIFI_SIGNAL_ENABLED");
        sendSms();
        sendBattery(5, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        sendWifi(true);
        List<Integer> colours = ledColours(app);
        assertTrue(colours.toString(), colours.contains(SMS) && colours.contains(BATTERY) && colours.contains(WIFI));
        assertTrue(pending("SMS_COLOR_KEY") && pending("BATTERY_COLOR_KEY") && pending("WIFI_SIGNAL"));
    }

    @Test
    public void disabledEventsShowNothing() {
        sendSms();
        sendBattery(5, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        sendWifi(true);
        sendWifi(false);
        List<Integer> colours = ledColours(app);
        assertFalse(colours.toString(), colours.contains(SMS) || colours.contains(BATTERY) || colours.contains(WIFI) || colours.contains(WIFI_LOST));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void wifiLostReplacesWifiConnected() {
        enable("WIFI_SIGNAL_ENABLED", "WIFI_SIGNAL_LOST_ENABLED");
        sendWifi(true);
        assertTrue(pending("WIFI_SIGNAL") && !pending("WIFI_SIGNAL_LOST"));
        sendWifi(false);
        assertTrue(pending("WIFI_SIGNAL_LOST") && !pending("WIFI_SIGNAL"));
        assertEquals(WIFI_LOST, (int) ledColours(app).get(ledColours(app).size() - 1));
    }

    @Test
    public void chargingShowsWhileChargingOnceThenFullThenUnplugClears() {
        enable("BATTERY_CHARGING_ENABLED", "BATTERY_WHILE_CHARGING_ENABLED");
        sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        sendBattery(60, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(pending("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY"));
        assertEquals(1, ledColours(app).stream().filter(c -> c == WHILE_CHARGING).count());
        sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertTrue(pending("BATTERY_CHARGING_COLOR_KEY") && !pending("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY"));
        assertTrue(ledColours(app).contains(CHARGING));
        sendBattery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(pending("BATTERY_CHARGING_COLOR_KEY"));
    }
}
