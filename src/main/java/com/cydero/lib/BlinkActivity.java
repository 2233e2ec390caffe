/*
 * Shows notification LEDs either as a hardware light carried by a status notification or as a
 * full-screen blinking image in this activity. Receivers and services call showLed. It filters
 * requests by settings, keeps the pending colors in CydeRoMainService.activeColors and starts a
 * timeout alarm for the first color. After a delay it routes through showLedNotification to
 * showHardwareLed or showScreenLed. Black passes every gate and never touches the list. The static
 * currentInstance and screenLedHasFocus fields let showLed see whether a screen LED is alive and
 * in front, and stopAndClearLedStuff resets all of this shared state.
 */
package com.cydero.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import util.ColorEntry;
import util.LedCounter;
import util.LedUtil;
import util.R;
import util.TextUtil;

public class BlinkActivity extends Activity {

    /**
     * Vibrator pattern of alternating off and on durations in ms: wait 0, buzz 100, pause 200,
     * buzz 300. vibrate passes -1, so it plays once.
     */
    private static long[] vibrationPattern = {0, 100, 200, 300};
    /**
     * Set in onCreate and onResume and cleared only in stopAndClearLedStuff; showLed treats a
     * non-null value as a screen LED being up.
     */
    static BlinkActivity currentInstance;
    /**
     * Updated by onWindowFocusChanged. It lets showLed accept new colors while the screen LED is
     * in front and drop them while another window covers it.
     */
    protected static boolean screenLedHasFocus = false;
    protected View mainView;

    /**
     * Short-circuits, so hasMissedCall is only queried when the setting is on.
     */
    static boolean isMissedCallNotificationEnabled(Context context) {
        return LedUtil
                .isEnabled(context, "IS_MISSED_CALL_ENABLED_KEY")
                && CydeRoMainService.hasMissedCall(context);
    }

    static boolean isSmsEnabled(Context context) {
        return LedUtil.isEnabled(context, "SMS_ENABLED");
    }

    static boolean isBatteryEnabled(Context context) {
        return LedUtil.isEnabled(context, "BATTERY_ENABLED");
    }

    public static boolean isGoogleTalkEnabled(Context context) {
        return LedUtil.isEnabled(context, "GOOGLE_TALK_ENABLED");
    }

    static boolean isGmailEnabled(Context context) {
        return LedUtil.isEnabled(context, "GMAIL_ENABLED");
    }

    static boolean isBluetoothEnabled(Context context) {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, and the null check
            // turns that into false. Any exception thrown here also yields false.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return LedUtil
                    .isEnabled(context, "BLUETOOTH_ENABLED")
                    && bluetoothAdapter != null
                    && bluetoothAdapter.isEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Entry point for every LED request. packName is the key stored with the color, and isQuiet
     * sends the request to the hardware LED. Requests dropped at the first gate return silently;
     * the two later gates log why they drop.
     */
    public static void showLed(final Context context, final String packName, int color, boolean isQuiet) {

        // Black is what stopAndClearLedStuff and BootCompletedReceiver send for the dummy LED. It
        // passes the gates below even when the LED is suppressed or switched off.
        boolean isBlack = Color.BLACK == color;

        // Passes when the LED is not suppressed and the master switch (default on) is set, in
        // preview mode, or for black.
        if ((!LedUtil.isLedSuppressed(
                context)
                && LedUtil.getBoolean(context,
                "CYDERO_ENABLED_KEY", true))
                || CydeRoRootActivity.previewMode
                || isBlack) {
            // Both flags take the same isForceDisabled result for the package and are carried
            // unchanged into the hardware and screen paths.
            boolean forceDisableBlink =
                    LedUtil.isForceDisabled(packName);
            boolean forceDisableVibration =
                    LedUtil.isForceDisabled(packName);
            // Screen-LED mode selects showScreenLed in showLedNotification and removes the 1500 ms
            // delay.
            boolean isInstant =
                    LedUtil.isScreenLedMode(context);
            final ColorEntry colorEntry = new ColorEntry(
                    color, packName);
            // Computed before anything is added below, so a repeat of a color already listed for
            // this package neither toasts nor resets the vibration and sound flags.
            boolean isNewColor = !CydeRoMainService.activeColors.contains(colorEntry);
            // Toasts only for a first-time color outside preview, with the SCREEN_ON setting on,
            // no screen LED alive and the popup option on (default off), and never for the
            // excluded package.
            if (!CydeRoRootActivity.previewMode
                    && isNewColor
                    && LedUtil.isEnabled(
                    context, "SCREEN_ON")
                    && currentInstance == null
                    && LedUtil.getBoolean(
                    context,
                    "SHOW_POPUP_TOAST_KEY",
                    false)
                    && !packName
                    .equals("com.dev.checkout.manager")) {
                // new Handler() binds to the calling thread's Looper, so the toast appears on that
                // thread after showLed returns.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String notificationSource;
                            if (LedUtil
                                    .isSmsPackage(packName)) {
                                notificationSource = context.getText(R.string.sms)
                                        .toString();
                            } else {
                                PackageManager pm = context
                                        .getApplicationContext()
                                        .getPackageManager();
                                // getApplicationInfo throws for a package that is not installed,
                                // and the empty catch then drops the toast.
                                notificationSource = pm.getApplicationInfo(
                                        packName, PackageManager.GET_META_DATA)
                                        .loadLabel(pm).toString();
                            }
                            Toast.makeText(context.getApplicationContext(),
                                    notificationSource + ": " + context.getText(R.string.new_notification),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
            // With the SCREEN_ON setting on and no screen LED alive, ordinary colors stop here;
            // black and preview requests always continue.
            if (isBlack
                    || CydeRoRootActivity.previewMode
                    || !LedUtil.isEnabled(
                    context,
                    "SCREEN_ON")
                    || currentInstance != null) {

                // When a screen LED is alive it must hold window focus, or the request is dropped.
                // Black, preview and the no-instance case always pass.
                if (isBlack
                        || CydeRoRootActivity.previewMode
                        || currentInstance == null
                        || screenLedHasFocus) {

                    // Black skips the list and the timer entirely, so a clearing request never
                    // adds an entry or restarts the timeout.
                    if (!(isBlack)) {
                        // The timer and the timeout alarm start only for the first color of a
                        // batch; later colors reuse them until the list is emptied.
                        if (CydeRoMainService.activeColors.size() == 0) {
                            Log.d("CydeRo", "Timer started for first color!");
                            LedUtil.startLedTimer(
                                    context);

                            long timeout = LedUtil.getLong(context,
                                    "LED_TIMEOUT", 0L);
                            // No alarm is set while pluggedIn is true, so on a charging device
                            // this timeout does not clear the LED.
                            if (timeout > 0 && !CydeRoMainService.pluggedIn) {
                                AlarmManager alarmManager = (AlarmManager) context
                                        .getSystemService(Context.ALARM_SERVICE);
                                Intent alarmIntent = new Intent(context,
                                        TimerLEDClearReceiver.class);
                                // Uses the same target and request code each time with
                                // FLAG_UPDATE_CURRENT, so AlarmManager.set replaces any earlier
                                // alarm for it rather than adding a second one.
                                PendingIntent pendingAlarmIntent = PendingIntent
                                        .getBroadcast(context, -1, alarmIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                // timeout is given in minutes
                                long alarmTime = 1000 * 60 * timeout + System.currentTimeMillis();
                                // A 5-minute timeout gives 1000 * 60 * 5 = 300000 ms from now.
                                // RTC_WAKEUP fires it even while the device sleeps.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime,
                                        pendingAlarmIntent);
                                Log.d("CydeRo", "Setup alarm for timeout at time: " + alarmTime);
                            }
                        }

                        // The default method LAST keeps one color: with [SMS] in the list, a new
                        // Gmail color leaves [Gmail], whereas ALL gives [SMS, Gmail]. Only new
                        // colors clear the list, so a repeat leaves it alone.
                        if (!(LedUtil
                                .isEqual("ALL", LedUtil.getPreferences(
                                context).getString(
                                "NOTIFICATION_METHOD_KEY", "LAST")))
                                && isNewColor) {
                            Log.d("CydeRo", "clear color because not showAllNotifications");
                            CydeRoMainService.activeColors.clear();
                        }

                        if (isNewColor) {
                            Log.d("CydeRo", "add Color " + color);
                            CydeRoMainService.activeColors.add(colorEntry);
                            // Resetting both flags lets the new color vibrate and play sound once
                            // more in showHardwareLed or setupBlinkView.
                            CydeRoMainService.vibrated = false;
                            CydeRoMainService.soundPlayed = false;
                        }
                    }

                    // This package is shown at once, without a delay.
                    if (LedUtil.isEqual(packName, "com.google.android.talk")) {
                        showLedNotification(context, packName, color, isQuiet, isBlack,
                                forceDisableBlink, forceDisableVibration, isInstant);
                    } else {
                        // Ordinary colors wait 1500 ms, while preview, black and screen-LED mode
                        // show at once. SMS and long-delay packages then override the delay to
                        // 10000 ms in every case, preview and black included.
                        long delay = !CydeRoRootActivity.previewMode
                                && !isBlack
                                && !isInstant
                                ? 1500 : 0;
                        delay = LedUtil
                                .isSmsPackage(packName)
                                || LedUtil.isLongDelayPackage(packName) ? 10000 : delay; // 10 seconds

                        // Runs later on the calling thread's Looper; a stopAndClearLedStuff call
                        // in between does not cancel it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLedNotification(context, packName, color, isQuiet,
                                        isBlack, forceDisableBlink, forceDisableVibration, isInstant);
                            }
                        }, delay);
                    }
                } else {
                    Log.d("CydeRo",
                            ("showLED ignored because screen led is on and has no focus!"));
                }
            } else {
                Log.d("CydeRo",
                        ("showLED ignored because screen on and screen led not running!"));
            }
        }
    }

    /**
     * Posts one notification under the fixed id 10052009 carrying the LED color and blink timing.
     * Each call replaces the previous notification, so the hardware light shows only the latest
     * color.
     */
    protected static void showHardwareLed(Context context, int color, boolean isBlack,
                                          boolean forceDisableBlink, boolean forceDisableVibration, String packName) {
        Log.d("CydeRo", "isBlack: " + isBlack + ", color: " + color);
        boolean overrideStandardBlink = LedUtil.isOverrideStandardBlink(
                context);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Blink interval in ms. Unless the standard blink is overridden, it becomes the off time,
        // paired with a fixed 100 ms on time.
        int timeout = LedUtil.getBlinkInterval(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setLights(
                        color,
                        overrideStandardBlink ? LedUtil.getLedOnMs(context)
                                : 100,
                        overrideStandardBlink ? LedUtil.getLedOffMs(context)
                                : timeout);

        // Tapping the notification opens the settings activity. FLAG_ACTIVITY_NEW_TASK is needed
        // because context may not be an activity. A failure here is ignored and leaves no content
        // intent.
        try {
            Intent settingsIntent = new Intent(context,
                    CydeRoRootActivity.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    settingsIntent, 0));
        } catch (Exception e) {
        }
        // Text, title and small icon are set only when the status icon option (default on) is set
        // and some notification names are pending.
        if (LedUtil.getBoolean(context,
                "SHOW_STATUS_ICON_KEY", true)) {
            List<String> newNotifications = LedUtil.getNotificationNames(context);
            if (!(TextUtil
                    .isEmptyList(newNotifications))) {
                notificationBuilder.setContentText(TextUtil
                        .join(newNotifications, "/", ""));
                notificationBuilder.setContentTitle(context
                        .getText(R.string.app_name));
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            }
        }
        // Vibrates at most once until vibrated is reset by a new color or a clear. It is skipped
        // for black, when the setting is off, when the ringer is silent, or when the package is
        // force-disabled.
        if (!CydeRoMainService.vibrated
                && !isBlack
                && LedUtil.isEnabled(context, "USE_VIBRATION_KEY")
                && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() != AudioManager.RINGER_MODE_SILENT && !forceDisableVibration) {
            CydeRoMainService.vibrated = true;
            vibrate(context);
        }

        String path = LedUtil
                .getPreferences(context).getString(
                        "NOTIFICATION_SOUND_URI_KEY",
                        "");
        // Sound needs the ringer in normal mode, so vibrate mode buzzes but stays quiet.
        // forceDisableVibration blocks sound as well.
        if (!CydeRoMainService.soundPlayed
                && !(isBlack)
                && !(TextUtil
                .isEmpty(path))
                && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !forceDisableVibration) {
            CydeRoMainService.soundPlayed = true;
            Log.d("CydeRo", "Plays audio: " + path);
            CydeRoMainService.playSound(context,path);
        }

        // Unless the dummy LED is enabled, the old notification is removed first; with the dummy
        // LED, notify below updates it in place.
        if (!LedUtil
                .isDummyLedEnabled(context)) {
            notificationManager.cancel(10052009);
        }

        // Dismissing the notification sends a broadcast to NotificationReceiver.
        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, new Intent(
                context, NotificationReceiver.class), 0));

        int notificationId = 10052009;
        Notification notification = notificationBuilder.build();

        // A zero interval or a force-disabled package gives a steady light of 1 ms on and 0 ms
        // off. The assignment replaces every flag the builder set with FLAG_SHOW_LIGHTS alone.
        if (timeout == 0 || forceDisableBlink) {
            notification.ledOffMS = 0;
            notification.ledOnMS = 1;
            notification.flags = Notification.FLAG_SHOW_LIGHTS;
        }

        Log.d("CydeRo", "show hardware led for packname \'" + packName + "\' with color " + color);
        notificationManager.notify(notificationId, notification);
    }

    protected static void showScreenLed(Context context, int color, boolean isBlack,
                                        boolean forceDisableBlink, boolean forceDisableVibration, String packName) {

        // The color, package and force flags travel as extras, and setupBlinkView reads them back
        // under the same keys.
        Intent intent = new Intent(context, BlinkActivity.class);
        // NEW_TASK is required because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("COLOR_KEY", color);
        intent.putExtra("appPackName", packName);
        intent.putExtra("FORCE_DISABLE_BLINK", forceDisableBlink);
        intent.putExtra("FORCE_DISABLE_VIBRATION", forceDisableVibration);
        context.startActivity(intent);
        Log.d("CydeRo", "show screen led for packname \'" + packName + "\' with color " + color);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes onResume's setupBlinkView draw the newest color instead of
        // the one the activity was created with.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Resets every piece of shared LED state. afterScreenLedOff also wipes the notification
     * history, as when the user leaves the screen LED.
     */
    static void stopAndClearLedStuff(Context context, boolean afterScreenLedOff) {
        Log.d("CydeRo", "stopAndClearLEDStuff");

        LedCounter.count = 0;
        if (LedUtil
                .isDummyLedEnabled(context)) {
            // Black with isQuiet true takes the hardware route and skips the list, so this posts a
            // black LED notification without re-adding a color.
            BlinkActivity.showLed(context, "DUMMY_LED",
                    Color.BLACK, true);
        }
        if (afterScreenLedOff) {
            CydeRoMainService.notificationHistory.clear();
        }
        // Cleared after the black request above, which never reads or changes the list.
        CydeRoMainService.currentColorIndex = 0;
        CydeRoMainService.activeColors.clear();
        // Finishing the screen LED and nulling the reference let later showLed calls treat the
        // screen as free.
        if (currentInstance != null) {
            currentInstance.finish();
            BlinkActivity.currentInstance = null;
        }
        CydeRoMainService.resetState();
        CydeRoMainService.vibrated = false;
        CydeRoMainService.soundPlayed = false;
    }

    protected static void showLedNotification(final Context context, final String packName, int color,
                                              boolean isQuiet, final boolean isBlack, final boolean forceDisableBlink, final boolean forceDisableVibration, final boolean isInstant) {
        // Quiet requests always use the hardware LED, even in screen-LED mode.
        if (!isQuiet && isInstant) {
            showScreenLed(context, color, isBlack, forceDisableBlink, forceDisableVibration, packName);
        } else {
            showHardwareLed(context, color, isBlack, forceDisableBlink, forceDisableVibration, packName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Published before anything else, so showLed sees the screen LED as running.
        BlinkActivity.currentInstance = this;

        // Must come before setContentView. The window flags let the LED show over the lock screen
        // and keep the display on while it blinks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // Without extras there is no color to draw, so no layout is set.
        if (intent != null && intent.getExtras() != null) {
            setContentView(R.layout.blink);

            setupBlinkView(intent);
        }
    }

    @SuppressWarnings("deprecation")
    void setupBlinkView(Intent intent) {
        int color = intent.getExtras().getInt("COLOR_KEY");
        if (LedUtil.isEnabled(this, "USE_LANDSCAPE_KEY")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Bitmap bitmap;
        // -2 shows the app's image instead of a plain color
        if (-2 == color) {
            final String appPackName = intent.getExtras().getString("appPackName");
            bitmap = CydeRoRootActivity.createAppBitmap(appPackName,
                    LedUtil.getInt(this, "SIZE_SCREEN_LED_KEY"), this);
        } else {
            bitmap = CydeRoRootActivity.createColorBitmap(color,
                    LedUtil.getInt(this, "SIZE_SCREEN_LED_KEY"), this);
        }
        final ImageView imageView = ((ImageView) findViewById(R.id.image));
        imageView.setImageBitmap(bitmap);

        // Position values other than those listed below keep the gravity from the layout.
        String pos =
                LedUtil.getScreenLedPosition(this);
        WindowManager windowManager = getWindowManager();
        Display screen = windowManager.getDefaultDisplay();

        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if ("DOWN".equals(pos))
            parms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        else if ("UP".equals(pos))
            parms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        else if ("CENTER".equals(pos))
            parms.gravity = Gravity.CENTER;
        else if ("LEFT_TOP".equals(pos))
            parms.gravity = Gravity.LEFT | Gravity.TOP;
        else if ("RIGHT_TOP".equals(pos))
            parms.gravity = Gravity.RIGHT | Gravity.TOP;
        else if ("LEFT_BOTTOM".equals(pos))
            parms.gravity = Gravity.LEFT | Gravity.BOTTOM;
        else if ("RIGHT_BOTTOM".equals(pos))
            parms.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        else if ("RANDOM".equals(pos)) {
            parms.gravity = Gravity.LEFT | Gravity.TOP;
            Random random = new Random();
            // Example: width 1080 with a 200-pixel bitmap gives a left margin in [0, 880).
            // An LED as large as the screen keeps its margin at 0.
            parms.leftMargin = random.nextInt(Math.max(1, screen.getWidth() - bitmap.getWidth()));
            parms.topMargin = random.nextInt(Math.max(1, screen.getHeight() - bitmap.getHeight()));
            imageView.setLayoutParams(parms);
        }

        if (LedUtil.isEnabled(this, "SHOW_TIME_KEY")) {
            final TextView clockText = ((TextView) findViewById(R.id.clockText));
            FrameLayout.LayoutParams clockParams = (FrameLayout.LayoutParams) clockText
                    .getLayoutParams();

            DateFormat formatter = LedUtil.getTimeFormat();
            clockText.setText(formatter.format(new Date()));
            Random random = new Random();
            // Keeps 100 pixels clear at the right and bottom: on a 1080 x 1920 screen the margins
            // fall in [0, 980) and [0, 1820).
            clockParams.leftMargin = random.nextInt(screen.getWidth() - 100);
            clockParams.topMargin = random.nextInt(screen.getHeight() - 100);
            clockText.setLayoutParams(clockParams);
        }

        boolean forceDisableBlink = intent.getExtras().getBoolean("FORCE_DISABLE_BLINK", false);
        boolean forceDisableVibration = intent.getExtras().getBoolean("FORCE_DISABLE_VIBRATION", false);

        int timeout = LedUtil.getBlinkInterval(this);
        // No animation runs for a zero interval or a force-disabled package, which leaves a steady
        // image as on the hardware path.
        if (timeout > 0 && !forceDisableBlink) {
            boolean overrideStandardBlink = LedUtil.isOverrideStandardBlink(
                    this);

            // Fades from fully visible to invisible over one period and then restarts without end:
            // an interval of 2000 gives a 2-second fade each cycle.
            Animation animation = new AlphaAnimation(1f, 0f);

            animation.setDuration(overrideStandardBlink ? LedUtil.getLedOffMs(this)
                    : timeout);

            animation.setRepeatCount(Animation.INFINITE);

            imageView.startAnimation(animation);
        }
        // Assigned before the scheduleSystemUiHide call at the end, because its runnable uses
        // mainView.
        mainView = findViewById(R.id.mainView);
        // Here vibration requires some active color rather than a non-black one. showHardwareLed
        // shares the vibrated flag, so whichever path runs first vibrates and the other skips
        // until the flag is reset.
        if (!CydeRoMainService.vibrated && !(TextUtil
                .isEmptyList(CydeRoMainService.activeColors))
                && LedUtil
                .isEnabled(this, "USE_VIBRATION_KEY")
                && ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT && !forceDisableVibration) {
            CydeRoMainService.vibrated = true;
            vibrate(this);
        }

        String path = LedUtil
                .getPreferences(this).getString("NOTIFICATION_SOUND_URI_KEY",
                        "");
        // Follows the same sound rule as showHardwareLed and shares its soundPlayed flag.
        if (!CydeRoMainService.soundPlayed && !(TextUtil
                .isEmpty(path))
                && ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !forceDisableVibration) {
            CydeRoMainService.soundPlayed = true;
            Log.d("CydeRo", "Plays audio: " + path);
            CydeRoMainService.playSound(this,path);
        }

        scheduleSystemUiHide();
    }

    /**
     * Plays the pattern once, then hands the REPEAT_VIBRATION_KEY setting (default 0) to
     * LedUtil.scheduleVibrationRepeat for any further buzzing.
     */
    static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibrationPattern, -1);
        LedUtil.scheduleVibrationRepeat(context,
                LedUtil.getLong(
                        context,
                        "REPEAT_VIBRATION_KEY",
                        0L));
    }

    @Override
    protected void onResume() {
        // Set again on every resume, so showLed sees a resumed screen LED.
        currentInstance = this;
        super.onResume();
        Intent intent = getIntent();
        setupBlinkView(intent);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving by Home or a similar action ends the screen LED and clears all pending colors
        // and the history.
        super.onUserLeaveHint();
        stopAndClearLedStuff(this, true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, but the state reset still has to run.
        super.onBackPressed();
        stopAndClearLedStuff(this, true);
        finish();
    }

    @Override
    public void finish() {
        Log.d("CydeRo", "BlinkActivity finished");
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("CydeRo", "Screen led has focus: " + hasFocus);
        // showLed reads this flag to decide whether a screen LED that is alive should accept
        // colors.
        screenLedHasFocus = hasFocus;
        // On regaining focus, a pending missed call is shown again. screenLedHasFocus is already
        // true, so showLed accepts it.
        if (hasFocus && isMissedCallNotificationEnabled(this)) {
            Log.d("CydeRo", "isCallNotificationNeeded = true");
            BlinkActivity.showLed(this, "CALL_COLOR_KEY",
                    CydeRoRootActivity.getColorForKey(this, "CALL_COLOR_KEY"), false);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Delay in ms between attempts to hide the navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 5000;

    /** Runs the navigation-bar hiding; onPause empties it, and the next resume starts it again. */
    private final Handler systemUiHideHandler = new Handler();

    @Override
    protected void onPause() {
        systemUiHideHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Reposts itself every 5000 ms, since the system shows the navigation bar again after user
     * interaction. A new call replaces the pending one, so one chain runs. The flag needs API 14.
     */
    @SuppressLint("NewApi")
    protected final void scheduleSystemUiHide() {
        systemUiHideHandler.removeCallbacksAndMessages(null);
        systemUiHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                scheduleSystemUiHide();
            }
        }, UI_ANIMATION_DELAY);
    }
}
