package com.cydero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.LedConfig;
import app.common.LedUtils;

/** Job 5: a posted notification of an enabled app reaches the LED, its removal clears it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationToLedTest {
    static final String APP = "com.example.chat";
    Application app;
    CydeRoNotificationService listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CydeRoMainActivity.currentTest = null;
        BlinkActivity.stopAndClearLed(app, "test");
        shadowOf(app).clearBroadcastIntents();
        LedUtils.getPrefs(app).edit()
                .putBoolean("#GENERIC#_APP_ENABLED_STATE_" + APP, true)
                .putInt("#GENERIC#_APP_COLOR_KEY_" + APP, Color.RED).commit();
        listener = Robolectric.buildService(CydeRoNotificationService.class).create().get();
    }

    static StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText("hello").build();
        return new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n, Process.myUserHandle(), null, 0L);
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void postedNotificationLightsTheHardwareLedAndRemovalClearsIt() {
        StatusBarNotification sbn = post(APP, "Ann");
        listener.onNotificationPosted(sbn);

        assertEquals(1, CydeRoMainService.getNotifications().size());
        LedConfig pending = CydeRoMainService.getNotifications().iterator().next();
        assertEquals(APP, pending.genericPackId);
        assertEquals(Color.RED, pending.color);
        Intent on = lastBroadcast("com.cydero.manager.hardware_led_on");
        assertNotNull(on);
        assertEquals(Color.RED, on.getIntExtra("com.cydero.manager.hardware_led.COLOR", 0));
        assertEquals(APP, on.getStringExtra("com.cydero.manager.hardware_led.PACKNAME"));

        listener.onNotificationRemoved(sbn);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        // The LED timer runs on with one pending notification and turns the LED off once it is gone.
        assertNull(lastBroadcast("com.cydero.manager.hardware_led_off"));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertNotNull(lastBroadcast("com.cydero.manager.hardware_led_off"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void withScreenLedTheLedScreenStartsOnlyWhileTheScreenIsOff() {
        LedUtils.getPrefs(app).edit().putBoolean("USE_SCREEN_LED_KEY", true)
                .putBoolean("#GENERIC#_CUSTOM_NOTIFICATION_SHOW_POPUP_KEY_" + APP, true).commit();
        // Screen on: the LED is pending and announced by a toast.
        StatusBarNotification first = post(APP, "Ann");
        listener.onNotificationPosted(first);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.new_notification)));
        listener.onNotificationRemoved(first);

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        listener.onNotificationPosted(post(APP, "Ann"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Color.RED, started.getIntExtra("COLOR_KEY", 0));
        assertEquals(APP, started.getStringExtra("appPackName"));
        assertNull(lastBroadcast("com.cydero.manager.hardware_led_on"));
    }

    @Test
    public void withAccessibilityAndAodTheLedIsAnOverlayInsteadOfTheLedScreen() {
        LedUtils.getPrefs(app).edit().putBoolean("USE_SCREEN_LED_KEY", true)
                .putBoolean("USE_SCREEN_LED_WITH_AOD_KEY", true).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CydeRoService.class).flattenToString());
        Robolectric.buildService(CydeRoService.class).create().get().onServiceConnected();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        listener.onNotificationPosted(post(APP, "Ann"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(CydeRoService.overlayView);
        assertNull(shadowOf(app).getNextStartedActivity());
        BlinkActivity.stopAndClearLed(app, "test");
        assertNull(CydeRoService.overlayView);
    }

    @Test
    public void sameEntryPostedTwiceIsPendingOnce() {
        listener.onNotificationPosted(post(APP, "Ann"));
        listener.onNotificationPosted(post(APP, "Bob"));
        assertEquals(1, CydeRoMainService.getNotifications().size());
        // The history dedupe sees the same entry and text again within 4.5 s as a repeat.
        LedConfig pending = CydeRoMainService.getNotifications().iterator().next();
        assertFalse(BlinkActivity.isRepeatedNotification(pending));
        assertTrue(BlinkActivity.isRepeatedNotification(pending));
        LedConfig other = LedConfig.create(APP, Color.RED, APP);
        other.setMessage("something else");
        assertFalse(BlinkActivity.isRepeatedNotification(other));
    }

    @Test
    public void ownOngoingSystemAndNotChosenAppsGiveNoLed() {
        listener.onNotificationPosted(post(app.getPackageName(), "self"));
        listener.onNotificationPosted(post("com.android.systemui", "ui"));
        StatusBarNotification ongoing = post(APP, "ongoing");
        ongoing.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        listener.onNotificationPosted(ongoing);
        listener.onNotificationPosted(post("com.example.other", "other"));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        assertNull(lastBroadcast("com.cydero.manager.hardware_led_on"));

        // A not chosen app that asks for the system LED gets the dummy LED.
        StatusBarNotification lights = post("com.example.other", "other");
        lights.getNotification().flags |= Notification.FLAG_SHOW_LIGHTS;
        listener.onNotificationPosted(lights);
        assertEquals("DUMMY_LED", lastBroadcast("com.cydero.manager.hardware_led_on")
                .getStringExtra("com.cydero.manager.hardware_led.GENERIC_PACK_ID"));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void smartEntryMatchesItsTextAndGoesWithItsApp() {
        String smart = "com.example.mail#SMART_NOTIFICATION#1";
        LedUtils.getPrefs(app).edit().putString("#GENERIC#_APP_PACKAGENAME__" + smart, smart)
                .putString("#GENERIC#_CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY_" + smart, "boss")
                .putBoolean("#GENERIC#_APP_ENABLED_STATE_" + smart, true)
                .putInt("#GENERIC#_APP_COLOR_KEY_" + smart, Color.BLUE).commit();
        listener.onNotificationPosted(post("com.example.mail", "Lunch"));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());

        StatusBarNotification sbn = post("com.example.mail", "The Boss");
        listener.onNotificationPosted(sbn);
        LedConfig pending = CydeRoMainService.getNotifications().iterator().next();
        assertEquals(smart, pending.genericPackId);
        assertEquals(Color.BLUE, pending.color);
        listener.onNotificationRemoved(sbn);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void builtInEntriesUseTheirOwnKeysAndAreClearedByTheirApps() {
        LedUtils.getPrefs(app).edit().putBoolean("GMAIL_ENABLED", true).putInt("GMAIL_COLOR_KEY", Color.YELLOW)
                .putBoolean("SMS_ENABLED", true).putInt("SMS_COLOR_KEY", Color.CYAN).commit();
        StatusBarNotification gmail = post("com.google.android.gm", "mail");
        StatusBarNotification sms = post("com.google.android.apps.messaging", "text");
        listener.onNotificationPosted(gmail);
        listener.onNotificationPosted(sms);
        listener.onNotificationPosted(post(APP, "Ann"));
        assertEquals(3, CydeRoMainService.getNotifications().size());
        Map<String, Integer> colours = new HashMap<>();
        for (LedConfig c : CydeRoMainService.getNotifications()) {
            colours.put(c.genericPackId, c.color);
        }
        assertEquals(Color.YELLOW, (int) colours.get("GMAIL_COLOR_KEY"));
        assertEquals(Color.CYAN, (int) colours.get("SMS_COLOR_KEY"));

        listener.onNotificationRemoved(gmail);
        listener.onNotificationRemoved(sms);
        assertEquals(1, CydeRoMainService.getNotifications().size());
        assertEquals(APP, CydeRoMainService.getNotifications().iterator().next().genericPackId);
    }

    @Test
    public void masterSwitchOffShowsNothing() {
        LedUtils.putBooleanPref(app, "CYDERO_ENABLED_KEY", false);
        listener.onNotificationPosted(post(APP, "Ann"));
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        assertNull(lastBroadcast("com.cydero.manager.hardware_led_on"));
    }
}
