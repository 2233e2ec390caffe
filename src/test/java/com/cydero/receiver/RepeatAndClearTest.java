/*
 * Tests that an incoming SMS broadcast and direct LED calls schedule alarms for the LED rotation,
 * vibration and sound repeats, flashlight cycles and LED clearing, and that firing each alarm runs
 * its receiver with the expected effect. setUp resets the static state in BlinkActivity and
 * CydeRoMainService and enables SMS with a colour, so each test starts with no LED shown. Alarms
 * are found in the shadow AlarmManager by the receiver class their PendingIntent names. fire
 * copies the delivered intent before firing, so its extras can be checked afterwards.
 */
package com.cydero.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.PowerManager;
import android.os.Vibrator;

import com.cydero.activity.BlinkActivity;
import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.FlashLightService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.common.LedConfig;
import app.common.LedUtils;

/** Job 8: the alarms scheduled for the LED rotation, repeats, flashlight, clearing and timeout fire their receivers. */
@RunWith(RobolectricTestRunner.class)
public class RepeatAndClearTest {
    /**
     * Serves both as the SMS colour key and as the suffix of the per-app keys set in the tests.
     */
    static final String SMS = "SMS_COLOR_KEY";
    Application app;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // LED state is static and outlives a test, so it is cleared before each one.
        BlinkActivity.stopAndClearLed(app, "test");
        CydeRoMainService.screenLedTimedOut = false;
        CydeRoMainService.isCharging = false;
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Enabling SMS with a colour lets sms() produce a notification.
        LedUtils.getPrefs(app).edit().putBoolean("SMS_ENABLED", true).putInt(SMS, 0xff00ff00)
.commit();
    }

    /** The history database is a static singleton; close it so later test classes start afresh. */
    @After
    public void tearDown() {
        if (AppMessagesDatabase.instance != null) AppMessagesDatabase.instance.destroyInstance();
    }

    void sms() {
        // Only the action is set; the tests rely on nothing else in the broadcast.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
    }

    void screenOff() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
    }

    /** The scheduled alarm whose PendingIntent targets the receiver, or null. */
    ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Returns the first alarm aimed at the receiver. Null means none is scheduled, which
            // the tests use to show that a repeat stopped.
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        }
        return null;
    }

    /** Fires the receiver's alarm as AlarmManager would and returns the intent it delivered. */
    Intent fire(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm a = alarm(receiver);
        assertNotNull("no alarm for " + receiver.getSimpleName(), a);
        // Copied before firing, so the returned extras are those of this delivery, whatever the
        // receiver schedules next.
        Intent delivered = new Intent(shadowOf(a.operation).getSavedIntent());
        alarms.fireAlarm(a);
        ShadowLooper.idleMainLooper();
        return delivered;
    }

    @Test
    public void pendingNotificationIsAddedOnceAndRotated() {
        sms();
        // A second SMS from the same source must not add a second entry.
        sms();
        assertEquals(1, CydeRoMainService.getNotifications().size());
        // A different package adds its own entry, giving two to rotate through.
        BlinkActivity.showNotificationLed(app, LedConfig.create("com.example.chat", 0xff123456, "com.example.chat"));
        assertEquals(2, CydeRoMainService.getNotifications().size());
        fire(LEDRepeatingReceiver.class);
        // Each rotation firing advances notificationIndex by one; after two firings it is 2 and
        // the alarm is still scheduled.
        assertEquals(1, CydeRoMainService.notificationIndex);
        fire(LEDRepeatingReceiver.class);
        assertEquals(2, CydeRoMainService.notificationIndex);
        assertNotNull(alarm(LEDRepeatingReceiver.class));

        CydeRoMainService.clearNotifications();
        // With the list cleared, the next firing leaves no rotation alarm behind.
        fire(LEDRepeatingReceiver.class);
        assertNull(alarm(LEDRepeatingReceiver.class));
    }

    @Test
    public void vibrationAndSoundRepeatsStopAtTheirCount() {
        LedUtils.getPrefs(app).edit().putInt("#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_KEY_" + SMS, 1)
                .putString("#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_USER_DEFINED_KEY_" + SMS, "0, 700")
                .putInt("#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_AND_SOUND_KEY_" + SMS, 2)
                .putLong("GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY", 1000L)
                .putLong("GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY", 1000L).commit();
        screenOff();
        sms();
        // CURRENT_REPEATS counts deliveries from 0. With a count of 2 the alarm carries 0, then 1,
        // and after the second no alarm remains.
        assertEquals(0, fire(VibrationRepeatingReceiver.class).getIntExtra("CURRENT_REPEATS", -1));
        // The stored text "0, 700" must reach the vibrator as the pattern {0, 700}.
        assertArrayEquals(new long[]{0, 700}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        assertEquals(1, fire(VibrationRepeatingReceiver.class).getIntExtra("CURRENT_REPEATS", -1));
        assertNull(alarm(VibrationRepeatingReceiver.class));
        assertEquals(0, fire(SoundRepeatingReceiver.class).getIntExtra("CURRENT_REPEATS", -1));
        assertEquals(1, fire(SoundRepeatingReceiver.class).getIntExtra("CURRENT_REPEATS", -1));
        assertNull(alarm(SoundRepeatingReceiver.class));
    }

    @Test
    public void flashlightRepeatRunsAndStopsAtItsCount() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A camera "0" with a flash unit and the camera permission let the torch turn on.
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LedUtils.getPrefs(app).edit().putBoolean("#GENERIC#_CUSTOM_FLASH_LIGHT_ENABLED_KEY_" + SMS, true)
                .putInt("#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_AND_SOUND_KEY_" + SMS, 2).commit();
        screenOff();
        sms();
        // With a count of 2 the torch comes on three times: once with the SMS and once for each
        // repeat. After the third off, no repeat alarm remains.
        for (int flashes = 1; flashes <= 3; flashes++) {
            assertTrue("flash " + flashes, shadowOf(cameras).getTorchMode("0"));
            fire(FlashLightOffReceiver.class);
            assertFalse(shadowOf(cameras).getTorchMode("0"));
            if (flashes == 3) break;
            fire(FlashLightRepeatingReceiver.class);
            Intent work = shadowOf(app).getNextStartedService();
            assertEquals(FlashLightService.class.getName(), work.getComponent().getClassName());
            // The service's work is run on the test thread by calling onHandleIntent directly with
            // the started intent.
            Robolectric.buildService(FlashLightService.class, work).create().get().onHandleIntent(work);
        }
        assertNull(alarm(FlashLightRepeatingReceiver.class));
    }

    @Test
    public void hardwareTimeoutClearsTheLedAndClearWithToastShowsIt() {
        // Setting a hardware LED timeout makes the SMS schedule an LEDClearReceiver alarm.
        LedUtils.getPrefs(app).edit().putString("HARDWARE_LED_TIMEOUT", "15").commit();
        sms();
        fire(LEDClearReceiver.class);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        // Clearing through the alarm shows no toast; only the WITH_TOAST extra below makes one
        // appear.
        assertNull(ShadowToast.getLatestToast());
        sms();
        app.sendBroadcast(new Intent(app, LEDClearReceiver.class).putExtra("WITH_TOAST", true));
        ShadowLooper.idleMainLooper();
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        assertEquals(app.getString(R.string.cydero_led_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenLedTimeoutClearsOrTurnsTheLedOnAgain() {
        LedUtils.getPrefs(app).edit().putBoolean("USE_SCREEN_LED_KEY", true).putString("LED_TIMEOUT", "1").commit();
        sms();
        BlinkActivity.startLedTimeout(app);
        // Two minutes of main-looper time passes the "1" timeout, so the timer ends, clears the
        // list and marks the LED as timed out.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
        assertTrue(CydeRoMainService.screenLedTimedOut);

        CydeRoMainService.screenLedTimedOut = false;
        // With a turn-on time set, the timeout keeps the notification instead of clearing it, and
        // the LED is expected to return.
        LedUtils.getPrefs(app).edit().putString("LED_TURN_ON_TIME", "5").commit();
        sms();
        BlinkActivity.startLedTimeout(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(1, CydeRoMainService.getNotifications().size());
        assertTrue(CydeRoMainService.screenLedTimedOut);
        screenOff();
        // Drains the recorded starts so the next read returns the activity started by the firing
        // below.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        assertTrue(fire(LEDRepeatingReceiver.class).getBooleanExtra("WITH_TIMEOUT", false));
        // The relaunched LED carries the SMS colour set in setUp.
        assertEquals(0xff00ff00, shadowOf(app).getNextStartedActivity().getIntExtra("COLOR_KEY", 0));
        // A timer present again shows the timeout was restarted with the relaunch.
        assertNotNull(BlinkActivity.timeoutTimer);
    }
}
