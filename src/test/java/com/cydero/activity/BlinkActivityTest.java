/*
 * Robolectric tests that drive the LED screen the way a real posted notification does. setUp
 * enables two apps with colours, turns the screen LED on and the screen off, and builds the
 * notification listener. post() feeds a StatusBarNotification into that listener and returns the
 * activity intent it started, and each test builds BlinkActivity from that intent. Static state
 * (BlinkActivity.activeInstance, the CydeRoMainService notification list and index, the database
 * singleton) outlives a test, so setUp clears it first and tearDown drops the database instance.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.database.AppMessagesDatabase;
import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppConfigHelper;
import app.common.AppInfo;
import app.common.LedUtils;

/** Job 6: the LED screen, as a posted notification opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlinkActivityTest {
    /**
     * Robolectric's application, fetched again in every setUp and used for prefs, system services
     * and the started-activity queue.
     */
    Application app;
    /**
     * Built through Robolectric's service lifecycle so that create() has run before
     * onNotificationPosted is called on it.
     */
    CydeRoNotificationService listener;

    @Before
    public void setUp() {
        // Runs tearDown first so a database instance left over from an earlier test in the same
        // JVM is gone before this test writes prefs or posts.
        tearDown();
        app = RuntimeEnvironment.getApplication();
        // The test-blink static set by main-screen tests survives between tests, so it is reset
        // before any LED screen opens.
        CydeRoMainActivity.currentTest = null;
        // Stops and clears LED state left by an earlier test; the "test" argument is passed as it
        // stands.
        BlinkActivity.stopAndClearLed(app, "test");
        // Chat is red and mail is green; the pixel assertions below tell the two pending LEDs
        // apart by these colours.
        enable("com.example.chat", Color.RED);
        enable("com.example.mail", Color.GREEN);
        LedUtils.putBooleanPref(app, "USE_SCREEN_LED_KEY", true);
        // Marks the screen as off, the state in which a posted notification is expected to start
        // the LED screen.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        listener = Robolectric.buildService(CydeRoNotificationService.class).create().get();
    }

    @After
    public void tearDown() {
        // Not every test opens the database, so the singleton may still be null here.
        if (AppMessagesDatabase.instance != null) {
            AppMessagesDatabase.instance.destroyInstance();
        }
    }

    /**
     * Writes the per-package enabled flag and colour under the app's own key prefixes; commit()
     * writes synchronously, so the listener sees both values on its next read.
     */
    void enable(String pkg, int color) {
        LedUtils.getPrefs(app).edit().putBoolean("#GENERIC#_APP_ENABLED_STATE_" + pkg, true)
                .putInt("#GENERIC#_APP_COLOR_KEY_" + pkg, color).commit();
    }

    /** Posts a notification as Android would and returns the LED screen intent it started. */
    Intent post(String pkg, String text) {
        // The channel id "c" is arbitrary; the title and text are what the app stores for the
        // message.
        android.app.Notification n = new android.app.Notification.Builder(app, "c")
                .setContentTitle("Ann").setContentText(text).build();
        // Arguments are package, op package, id 1, null tag, uid 1000, pid 0, the notification,
        // the current user, no group override and post time 0. Both apps use id 1, so the two
        // posts differ only by package.
        listener.onNotificationPosted(new android.service.notification.StatusBarNotification(
                pkg, pkg, 1, null, 1000, 0, n, android.os.Process.myUserHandle(), null, 0L));
        // Takes one entry from the started-activity queue and returns null if the listener started
        // nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ledScreenShowsPendingColoursPicturesClockAndBattery() {
        // An 8×8 picture filled with blue, so its centre pixel shows whether the picture or the
        // app colour is drawn.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Saves the picture for the mail entry, whose keys match the ones enable() wrote; the
        // AppInfo arguments are passed as they stand.
        new AppConfigHelper().savePicture(app, new AppInfo("Mail", "#GENERIC#_APP_COLOR_KEY_com.example.mail",
                "com.example.mail", "#GENERIC#_APP_ENABLED_STATE_com.example.mail", true, false), picture);
        // The key names are used exactly as the app spells them; "UP" places the LED row at the
        // top.
        LedUtils.getPrefs(app).edit().putBoolean("SHOW_TIME_KEY", true)
                .putBoolean("SHOW_BATTERY_STASTS_KEY", true).putString("LED_POSITION", "UP").commit();
        // Sticky broadcast with level 57 of scale 100, so the expected text is 57 / 100 → "57 %".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Mail is posted first and chat second; only the intent from the second post is kept,
        // since both LEDs are pending by then.
        post("com.example.mail", "first");
        Intent intent = post("com.example.chat", "second");

        BlinkActivity a = Robolectric.buildActivity(BlinkActivity.class, intent).setup().get();
        assertEquals(a, BlinkActivity.activeInstance);
        // Slot 0 shows chat's red, and slot 1 shows mail's blue picture in place of its green
        // colour.
        assertEquals(Color.RED, pixel((ImageView) a.findViewById(R.id.image0)));
        assertEquals(Color.BLUE, pixel((ImageView) a.findViewById(R.id.image1)));
        // The clock text depends on the current time, so only its presence is checked.
        assertFalse(((TextView) a.findViewById(R.id.clockText)).getText().toString().isEmpty());
        assertEquals("57 %", ((TextView) a.findViewById(R.id.batteryText)).getText().toString());
    }

    @Test
    public void newLayoutFillsTheChosenCornerAndCustomPositionMovesOneLed() {
        // The new layout anchors the LEDs to the bottom-right corner, with battery stats on.
        LedUtils.getPrefs(app).edit().putBoolean("ON_SCREEN_LED_NEW_LAYOUT_KEY", true)
                .putBoolean("SHOW_BATTERY_STASTS_KEY", true).putString("LED_POSITION", "RIGHT_BOTTOM").commit();
        // Level 3 of scale 4 gives 3 / 4 = 75 %, the value expected in the upper battery text.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        post("com.example.mail", "first");
        Intent intent = post("com.example.chat", "second");

        BlinkActivity a = Robolectric.buildActivity(BlinkActivity.class, intent).setup().get();
        // With two pending LEDs the slots from 50 down are filled, so 50 and 49 hold drawables
        // while slot 1 stays empty.
        assertNotNull(((ImageView) a.findViewById(R.id.newLayoutImage50)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.newLayoutImage49)).getDrawable());
        assertNull(((ImageView) a.findViewById(R.id.newLayoutImage1)).getDrawable());
        // Masks off the horizontal bits so only the vertical gravity is compared.
        assertEquals(Gravity.BOTTOM, ((LinearLayout) a.findViewById(R.id.mainView)).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // Text goes to the side opposite the LEDs.
        assertEquals("75 %", ((TextView) a.findViewById(R.id.upBatteryText)).getText().toString());

        // Custom position stores X/Y under the keys ending in 9; the LED is expected to be
        // translated by exactly 120 and 80.
        LedUtils.getPrefs(app).edit().putString("LED_POSITION", "CUSTOM")
                .putInt("CUSTOM_LED_POS_X9", 120).putInt("CUSTOM_LED_POS_Y9", 80).commit();
        // A fresh activity built from the same intent, so onCreate reads the changed prefs.
        a = Robolectric.buildActivity(BlinkActivity.class, intent).setup().get();
        ImageView led = a.findViewById(R.id.newLayoutImage1);
        assertNotNull(led.getDrawable());
        assertEquals(120f, led.getTranslationX(), 0f);
        assertEquals(80f, led.getTranslationY(), 0f);
        // The custom layout has no second slot view at all, so only one LED is shown.
        assertNull(a.findViewById(R.id.newLayoutImage2));
    }

    @Test
    public void repeatingAlarmRotatesTheLedScreenThroughThePendingLeds() {
        // The first post's intent is dropped; opening the screen from the second post shows both
        // pending LEDs.
        post("com.example.mail", "first");
        ActivityController<BlinkActivity> screen = Robolectric.buildActivity(BlinkActivity.class,
                post("com.example.chat", "second")).setup();
        assertEquals(Color.RED, pixel((ImageView) screen.get().findViewById(R.id.image0)));
        // The LED screen schedules its rotation through AlarmManager, and the shadow exposes the
        // pending alarm.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // Firing moves notificationIndex from 0 to 1 and starts the screen again; the new intent
        // is handed over with pause, newIntent and resume, as for a reused activity.
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(1, CydeRoMainService.notificationIndex);
        screen.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        assertEquals(Color.GREEN, pixel((ImageView) screen.get().findViewById(R.id.image0)));
        // With two pending LEDs, a second fire wraps the index back, so slot 0 returns to chat's
        // red.
        fire(alarms.peekNextScheduledAlarm());
        screen.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        assertEquals(Color.RED, pixel((ImageView) screen.get().findViewById(R.id.image0)));
    }

    /**
     * Sends the alarm's PendingIntent, then idles the main looper so the broadcast or activity
     * start it triggers is handled before the caller asserts.
     */
    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (Exception e) {
            // Rethrows a failed send as AssertionError so the test fails without a throws clause.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ledScreenClosesAndClearsAtItsTimeout() {
        // A timeout of "1": after 50 s of main-looper time the screen is still open, and after 65
        // s it has finished.
        LedUtils.getPrefs(app).edit().putString("LED_TIMEOUT", "1").commit();
        BlinkActivity a = Robolectric.buildActivity(BlinkActivity.class, post("com.example.chat", "hi")).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        // Finishing at the timeout also drops the static instance and empties the pending
        // notification list.
        assertNull(BlinkActivity.activeInstance);
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    @Test
    public void doubleTapDismissesButBackAndVolumeKeysCanBeHeld() {
        // With this pref, back presses are ignored on the LED screen.
        LedUtils.putBooleanPref(app, "DISABLE_BACK_BUTTON_ON_SCREEN_KEY", true);
        BlinkActivity a = Robolectric.buildActivity(BlinkActivity.class, post("com.example.chat", "hi")).setup().get();
        // Back and volume-up are both absorbed: onKeyDown returns true, and the screen and its one
        // notification stay.
        a.onBackPressed();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.isFinishing());
        assertEquals(1, CydeRoMainService.getNotifications().size());

        // Two taps 100 ms apart count as a double tap, which closes the screen and clears the
        // pending list.
        tap(a, 0);
        tap(a, 100);
        assertTrue(a.isFinishing());
        assertTrue(CydeRoMainService.getNotifications().isEmpty());
    }

    /**
     * Sends one down and one up at (50, 50), the up 10 ms after the down, offset by at ms from the
     * current uptime.
     */
    static void tap(BlinkActivity a, long at) {
        long t = SystemClock.uptimeMillis() + at;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void historySavingOfTheLedPathIsRefusedByTheLicenceCheck() {
        // Turns on the messages overview, the setting that makes the app store message text.
        LedUtils.putBooleanPref(app, "ENABLED_MESSAGES_OVERVIEW_KEY", true);
        post("com.example.chat", "see you at 8");
        // The newest message per app is kept, but the licensed history gets no row.
        assertEquals(1, AppMessagesDatabase.getInstance(app).notificationAppDao().search("%see you%").size());
        // Raw query on the history table; zero rows are expected.
        Cursor c = AppMessagesDatabase.getInstance(app).query("SELECT * FROM NotificationMessage", null);
        try {
            assertEquals(0, c.getCount());
        } finally {
            c.close();
        }
    }

    /**
     * Reads the centre pixel of the view's bitmap; a missing drawable throws NullPointerException,
     * and a non-bitmap drawable throws ClassCastException.
     */
    static int pixel(ImageView v) {
        android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
