package app.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;
import com.cydero.receiver.FlashLightOffReceiver;
import com.cydero.receiver.FlashLightRepeatingReceiver;
import com.cydero.receiver.LEDRepeatingReceiver;
import com.cydero.receiver.SoundRepeatingReceiver;
import com.cydero.receiver.VibrationRepeatingReceiver;
import com.cydero.service.CydeRoMainService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.AppSettings;

/**
 * Static helpers shared by the screens, services and receivers.
 */
public class LedUtils {

    public static final String TAG = "CydeRo";

    /**
     * Every alarm scheduled through scheduleAlarm, so that clearing the LED can cancel them all.
     */
    public static final List<PendingIntent> pendingIntents = new CopyOnWriteArrayList<PendingIntent>();

    /**
     * Night-mode checkbox keys, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first). The spelling
     * matches the keys of CydeRoNightModePreferenceActivity.
     */
    public static final String[] NIGHT_MODE_DAY_KEYS = {"updateNightModeSunday", "updateNightModeMonday",
            "updateNightModeThuesday", "updateNightModeWednesday", "updateNightModeThursday",
            "updateNightModeFriday", "updateNightModeSaturday"};

    /**
     * Package names that post SMS notifications, besides the current default SMS app.
     */
    public static final List<String> SMS_PACKAGES = Arrays.asList("com.android.mms",
            "com.enflick.android.TextNow", "com.pansi.msg", "net.baychev.android.xlsmsnet", "com.samsung.appsms",
            "com.motorola.blur.conversations", "com.concentriclivers.mms.com.android.mms", "com.motorola.quicksms",
            "com.iphonestyle.mms", "com.sonyericsson.conversations", "com.zenkun.smsenhancer",
            "net.everythingandroid.smspopup", "com.spiderfly.iserm.popupnotifications", "com.np.smsPopupPlus",
            "com.np.smsPopupPlusfree", "com.jb.mms", "com.motorola.messaging", "com.samsung.android.messaging",
            "com.google.android.apps.messaging");

    /**
     * Package names that post missed-call notifications, besides the current default dialer.
     */
    public static final List<String> DIALER_PACKAGES = Arrays.asList("com.android.phone", "com.android.dialer",
            "com.google.android.dialer", "com.android.server.telecom", "com.samsung.android.dialer",
            "com.samsung.android.incallui");

    public static final List<String> CALENDAR_PACKAGES = Arrays.asList("com.android.calendar",
            "com.google.android.calendar", "com.samsung.android.calendar", "com.android.providers.calendar");

    /**
     * How long the flashlight stays on for one flash, in milliseconds.
     */
    public static final long FLASH_ON_MILLIS = 1000L;

    /**
     * The folder that the settings backup and restore use, on the external storage.
     */
    public static File getBackupDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "CydeRo");
    }

    public static void createBackupDirectory() {
        File dir = getBackupDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Preferences
    // ---------------------------------------------------------------------------------------

    /**
     * The default shared preferences, the same file the settings screens write.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static boolean getBooleanPref(Context ctx, String key) {
        return getBooleanPrefOrDefault(ctx, key, false);
    }

    public static boolean getBooleanPrefOrDefault(Context ctx, String key, boolean defaultValue) {
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(Context ctx, String key, boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * An int preference, 0 when absent.
     */
    public static int getIntPref(Context ctx, String key) {
        return getIntPrefOrString(ctx, key, 0);
    }

    /**
     * An int that may have been stored as an int or, by a ListPreference or EditTextPreference, as
     * a String. A value that is neither gives the default.
     */
    public static int getIntPrefOrString(Context ctx, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(ctx);
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return (int) toLong(prefs.getAll().get(key), defaultValue);
        }
    }

    /**
     * A long that may have been stored as a long, an int or a String (ListPreference).
     */
    public static long getLongPref(Context ctx, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(ctx);
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return toLong(prefs.getAll().get(key), defaultValue);
        }
    }

    private static long toLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The clock and battery text colour of the screen LED (TEXT_COLOR_KEY), white by default.
     */
    public static int getTextColor(Context ctx) {
        return getIntPrefOrString(ctx, "TEXT_COLOR_KEY", Color.WHITE);
    }

    /**
     * The clock and battery text size of the screen LED in pixels (SCREEN_LED_CUSTOM_TEXT_SIZE),
     * 20 sp by default.
     */
    public static int getLedTextSize(Context ctx) {
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                ctx.getResources().getDisplayMetrics());
        return getIntPrefOrString(ctx, "SCREEN_LED_CUSTOM_TEXT_SIZE", defaultSize);
    }

    /**
     * The pattern stored under TIME_FORMAT_KEY_NEW, else 24-hour or 12-hour time as
     * CLOCK_HOUR_24_MODE_KEY (default: the system setting) says.
     */
    public static SimpleDateFormat getTimeFormat(Context ctx) {
        String pattern = getPrefs(ctx).getString("TIME_FORMAT_KEY_NEW", "");
        if (pattern.trim().length() > 0) {
            return new SimpleDateFormat(pattern);
        }
        boolean hour24 = getBooleanPrefOrDefault(ctx, "CLOCK_HOUR_24_MODE_KEY", DateFormat.is24HourFormat(ctx));
        return new SimpleDateFormat(hour24 ? "HH:mm" : "h:mm a");
    }

    /**
     * The pattern stored under DATE_FORMAT_KEY_NEW, else the system's short date format.
     */
    public static SimpleDateFormat getDateFormat(Context ctx) {
        String pattern = getPrefs(ctx).getString("DATE_FORMAT_KEY_NEW", "");
        if (pattern.trim().length() > 0) {
            return new SimpleDateFormat(pattern);
        }
        java.text.DateFormat format = DateFormat.getDateFormat(ctx);
        return format instanceof SimpleDateFormat ? (SimpleDateFormat) format : new SimpleDateFormat("dd.MM.yyyy");
    }

    public static boolean isScreenLedEnabled(Context ctx) {
        return getBooleanPref(ctx, "USE_SCREEN_LED_KEY");
    }

    /**
     * One of DOWN, UP, CENTER, RANDOM, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM or CUSTOM
     * (the LED_POSITION list of the screen LED settings).
     */
    public static String getLedPosition(Context ctx) {
        return getPrefs(ctx).getString("LED_POSITION", "RANDOM");
    }

    /**
     * True when the LED position is CUSTOM, placed by ScreenCustomizationActivity.
     */
    public static boolean isCustomLedPosition(Context ctx) {
        return "CUSTOM".equalsIgnoreCase(getLedPosition(ctx));
    }

    public static boolean isLightTheme(Context ctx) {
        return getBooleanPref(ctx, "CYDERO_LIGHT_THEME_KEY");
    }

    /**
     * Sets the light or dark theme; call before super.onCreate.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(isLightTheme(activity) ? R.style.AppTheme_Light : R.style.AppTheme);
    }

    /**
     * True when the ads flag is still set, that is until a remove-ads purchase clears it.
     */
    public static boolean isDisableAEnabled(Context ctx) {
        return getBooleanPrefOrDefault(ctx, "DISABLE_A_KEY", true);
    }

    // ---------------------------------------------------------------------------------------
    // Device state
    // ---------------------------------------------------------------------------------------

    /**
     * True while night mode is on: today's night (its checkbox ticked) has begun, or yesterday's
     * night runs past midnight and has not ended yet. An end at or before the start falls on the
     * next day, as the night-mode screen shows it.
     */
    public static boolean isNightModeActive(Context ctx) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        String todayKey = NIGHT_MODE_DAY_KEYS[today];
        String yesterdayKey = NIGHT_MODE_DAY_KEYS[(today + 6) % 7];
        if (getBooleanPref(ctx, todayKey)) {
            int start = AppSettings.minuteOfDay(AppSettings.getNightModeStart(ctx, todayKey));
            int end = AppSettings.minuteOfDay(AppSettings.getNightModeEnd(ctx, todayKey));
            if (minutes >= start && (end <= start || minutes < end)) {
                return true;
            }
        }
        if (getBooleanPref(ctx, yesterdayKey)) {
            int start = AppSettings.minuteOfDay(AppSettings.getNightModeStart(ctx, yesterdayKey));
            int end = AppSettings.minuteOfDay(AppSettings.getNightModeEnd(ctx, yesterdayKey));
            return end <= start && minutes < end;
        }
        return false;
    }

    /**
     * True when Do Not Disturb filters notifications.
     */
    public static boolean isZenModeOn(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        int filter = nm.getCurrentInterruptionFilter();
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL
                && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }

    public static boolean isScreenOn(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * Samsung devices up to Android 6, whose system LED needs a dummy LED after clearing.
     */
    public static boolean isUnsupportedDevice(Context ctx) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The reasons, one readable line each, why no LED would show now. The list is mutable.
     */
    public static List<String> getDisabledReasons(Context ctx) {
        List<String> reasons = new ArrayList<String>();
        if (!getBooleanPrefOrDefault(ctx, "CYDERO_ENABLED_KEY", true)) {
            reasons.add(ctx.getString(R.string.cydero_disabled_warning));
        }
        if (isNightModeActive(ctx)) {
            reasons.add(ctx.getString(R.string.night_mode_active_warning));
        }
        if (isJellyBeanMr2OrLater()
                && !NotificationManagerCompat.getEnabledListenerPackages(ctx).contains(ctx.getPackageName())) {
            reasons.add(ctx.getString(R.string.notification_access_disabled_warning));
        }
        return reasons;
    }

    // ---------------------------------------------------------------------------------------
    // Logging, text and packages
    // ---------------------------------------------------------------------------------------

    /**
     * Logs to logcat and, while DEBUG_LOG_KEY is on, appends the line to debug_log.txt in the
     * backup folder.
     */
    public static void logDebug(Context ctx, String message) {
        Log.d(TAG, String.valueOf(message));
        if (ctx == null || !getBooleanPref(ctx, "DEBUG_LOG_KEY")) {
            return;
        }
        createBackupDirectory();
        try {
            FileWriter writer = new FileWriter(new File(getBackupDirectory(), "debug_log.txt"), true);
            try {
                writer.write(new Date() + " " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "debug log not written: " + e.getMessage());
        }
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Compares the text of both values; two nulls are equal.
     */
    public static boolean equalsNullSafe(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    /**
     * True when the text contains any of the parts.
     */
    public static boolean containsAny(String text, String[] parts) {
        if (text == null || parts == null) {
            return false;
        }
        for (String part : parts) {
            if (part != null && text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static String getDefaultSmsPackage(Context ctx) {
        return Telephony.Sms.getDefaultSmsPackage(ctx);
    }

    public static boolean isSmsPackage(String packageName, Context ctx) {
        return packageName != null
                && (SMS_PACKAGES.contains(packageName) || packageName.equals(getDefaultSmsPackage(ctx)));
    }

    public static boolean isDialerPackage(String packageName, Context ctx) {
        if (packageName == null) {
            return false;
        }
        if (DIALER_PACKAGES.contains(packageName)) {
            return true;
        }
        TelecomManager telecom = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telecom != null
                && packageName.equals(telecom.getDefaultDialerPackage());
    }

    public static boolean isCalendarPackage(String packageName) {
        return CALENDAR_PACKAGES.contains(packageName);
    }

    /**
     * The messaging apps that offer contact-specific LEDs, as a mutable list.
     */
    public static List<String> getMessagingPackagesNoGroups() {
        return new ArrayList<String>(Arrays.asList("com.whatsapp", "org.telegram.messenger",
                "org.thoughtcrime.securesms"));
    }

    /**
     * "title: text" from the notification's extras, else its ticker text, else "".
     */
    public static String getNotificationText(Notification notification, Context ctx) {
        if (notification == null) {
            return "";
        }
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null && text != null) {
            return title + ": " + text;
        }
        if (title != null || text != null) {
            return String.valueOf(title != null ? title : text);
        }
        return notification.tickerText == null ? "" : notification.tickerText.toString();
    }

    /**
     * The entry's own picture (colour -4) or else the package's launcher icon, drawn into a square
     * of the given size in pixels; null when there is neither.
     */
    public static Bitmap getAppIconBitmap(Context ctx, String packageName, int sizePx) {
        Bitmap picture = BitmapUtils.getPicture(ctx, packageName);
        if (picture != null) {
            return Bitmap.createScaledBitmap(picture, sizePx, sizePx, true);
        }
        try {
            Drawable icon = ctx.getPackageManager().getApplicationIcon(packageName);
            Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, sizePx, sizePx);
            icon.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The entry name of a resource of another package (a notification's small icon), or null.
     */
    public static String getAppIconResName(Context ctx, String packageName, int resId) {
        try {
            return ctx.getPackageManager().getResourcesForApplication(packageName).getResourceEntryName(resId);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Contacts
    // ---------------------------------------------------------------------------------------

    /**
     * The prefix of a contact-specific key: package + "#CONTACT$SPECIFIC#", followed by the
     * contact's lookup key.
     */
    public static String buildContactSpecKey(String packageName) {
        return packageName + "#CONTACT$SPECIFIC#";
    }

    /**
     * The lookup key from a contact lookup URI (.../contacts/lookup/KEY/ID), else its last path
     * segment.
     */
    public static String extractContactLookupKey(String contactUri) {
        if (contactUri == null) {
            return null;
        }
        List<String> segments = Uri.parse(contactUri).getPathSegments();
        int index = segments.indexOf("lookup");
        if (index >= 0 && index + 1 < segments.size()) {
            return segments.get(index + 1);
        }
        return Uri.parse(contactUri).getLastPathSegment();
    }

    /**
     * The display name of the contact with this lookup key, or "" when none is found.
     */
    public static String getContactDisplayName(Context ctx, String lookupKey) {
        if (lookupKey == null) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        Cursor c = ctx.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return "";
        }
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Looks the sender up by display name (the notification title, else the ticker text before
     * ':') and returns the contact-specific key of the first such contact that has an entry of
     * its own, or null.
     */
    public static String getContactSpecUri(Context ctx, Notification notification, CharSequence tickerText,
                                           String packageName) {
        CharSequence name = notification == null || notification.extras == null ? null
                : notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        if (name == null && tickerText != null) {
            String ticker = tickerText.toString();
            name = ticker.contains(":") ? ticker.substring(0, ticker.indexOf(':')) : ticker;
        }
        if (name == null) {
            return null;
        }
        Cursor c = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name.toString().trim()}, null);
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                String key = buildContactSpecKey(packageName) + c.getString(0);
                if (KeyUtils.isAppAdded(key, ctx)) {
                    return key;
                }
            }
        } finally {
            c.close();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Screens
    // ---------------------------------------------------------------------------------------

    /**
     * The Play public key for purchase signatures. No key is built in: this value is no valid key,
     * so every signature check fails (an empty one would make the billing library skip the check).
     */
    public static String getPublicKey() {
        return "NO_PUBLIC_KEY";
    }

    public static void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logDebug(ctx, "no app opens " + url);
        }
    }

    /**
     * Opens the main screen afresh and closes the calling one.
     */
    public static void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, CydeRoMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens a mail app with a message to the support address.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logDebug(activity, "no mail app");
        }
    }

    /**
     * Every view under the container whose tag is a web address opens that address when tapped.
     */
    public static void configureSocialButtons(View container) {
        if (container == null) {
            return;
        }
        final Object tag = container.getTag();
        if (tag instanceof String && ((String) tag).startsWith("http")) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(v.getContext(), (String) tag);
                }
            });
        }
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                configureSocialButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Finds the toolbar (the view itself or its child R.id.toolbar), or inflates the
     * application's toolbar layout at the top of the view, and sets its title. It is not made the
     * action bar; callers that want that call setSupportActionBar.
     */
    public static Toolbar setupToolbarView(View root, Activity activity, CharSequence title) {
        Toolbar toolbar = root instanceof Toolbar ? (Toolbar) root : root.findViewById(R.id.toolbar);
        if (toolbar == null && root instanceof ViewGroup) {
            Application app = activity.getApplication();
            int layout = ((LedApplication) app).getToolbarLayout(app);
            toolbar = (Toolbar) LayoutInflater.from(activity).inflate(layout, (ViewGroup) root, false);
            ((ViewGroup) root).addView(toolbar, 0);
        }
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return toolbar;
    }

    /**
     * Asks the launcher to refresh this app's widgets.
     */
    public static void updateWidget(Context ctx) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------------------------------
    // Activity hooks: each hands the call to the Application's LedApplication.
    // ---------------------------------------------------------------------------------------

    private static LedApplication hooks(Activity activity) {
        return (LedApplication) activity.getApplication();
    }

    /**
     * Called first in onCreate.
     */
    public static void initializeActivity(Activity activity) {
        hooks(activity).initialize();
    }

    /**
     * Called once the content view and toolbar are set.
     */
    public static void prepareActivity(Activity activity) {
        hooks(activity).bindView(activity, activity.findViewById(android.R.id.content));
    }

    public static void refreshActivity(Activity activity) {
        hooks(activity).refresh();
    }

    public static void attachActivity(Activity activity) {
        hooks(activity).attachTo(activity);
    }

    public static void pauseActivity(Activity activity) {
        hooks(activity).pause(activity);
    }

    /**
     * Called when a test blink is stopped and the screen is shown again.
     */
    public static void resumeActivity(Activity activity) {
        hooks(activity).resume(activity);
    }

    /**
     * The view the Application offers for the screen's header.
     */
    public static View createHeaderView(Activity activity) {
        return hooks(activity).createView(activity);
    }

    /**
     * Called when the main screen is destroyed.
     */
    public static void releaseApplication(Application app) {
        ((LedApplication) app).release();
    }

    // ---------------------------------------------------------------------------------------
    // Scheduling
    // ---------------------------------------------------------------------------------------

    /**
     * Sets a wake-up alarm delayMs from now (exact where the system allows it) and tracks it in
     * pendingIntents.
     */
    public static void scheduleAlarm(long delayMs, AlarmManager alarmManager, PendingIntent intent) {
        long at = System.currentTimeMillis() + delayMs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, intent);
        }
        if (!pendingIntents.contains(intent)) {
            pendingIntents.add(intent);
        }
    }

    /**
     * A broadcast to one of the app's receivers, with request code 0 as the receivers use when
     * they cancel it.
     */
    private static PendingIntent receiverIntent(Context ctx, Intent intent) {
        return PendingIntent.getBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void schedule(Context ctx, long delayMs, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            scheduleAlarm(delayMs, alarmManager, receiverIntent(ctx, intent));
        }
    }

    /**
     * Fires LEDRepeatingReceiver after ms; with timeout set, the receiver restarts the LED
     * timeout.
     */
    public static void scheduleLedTimer(long ms, boolean withTimeout, Context ctx) {
        Intent intent = new Intent(ctx, LEDRepeatingReceiver.class);
        intent.setAction("com.cydero.receiver.LEDRepeatingReceiver");
        intent.putExtra("WITH_TIMEOUT", withTimeout);
        schedule(ctx, ms, intent);
    }

    /**
     * Schedules the next turn of the LED rotation through the pending notifications, 5 s later. A
     * single notification has nothing to rotate, but the timer still runs, so LEDRepeatingReceiver
     * clears the LED once the last notification is gone.
     */
    public static void scheduleLedRepeat(boolean single, Context ctx, LedConfig current) {
        long interval = 5000L;
        logDebug(ctx, "Next LED after " + (current == null ? null : current.genericPackId) + " in " + interval + " ms");
        scheduleLedTimer(interval, false, ctx);
    }

    private static Intent repeatIntent(Context ctx, Class<?> receiver, String packageName, int currentRepeats) {
        Intent intent = new Intent(ctx, receiver);
        intent.setAction("com.cydero.receiver." + receiver.getSimpleName());
        intent.putExtra("PACKAGE_NAME", packageName);
        intent.putExtra("CURRENT_REPEATS", currentRepeats);
        return intent;
    }

    /**
     * Interval in ms of a per-entry repeat setting, falling back to the global one, 0 = off.
     */
    private static long repeatInterval(Context ctx, String entryKey, String globalKey) {
        return getLongPref(ctx, entryKey, getLongPref(ctx, globalKey, 0L));
    }

    /**
     * Schedules the next sound of the entry when its repeat interval is set.
     */
    public static void scheduleSoundRepeat(Context ctx, String packageName, int currentRepeats) {
        long interval = repeatInterval(ctx,
                "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_TIME_KEY_" + packageName,
                "GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY");
        if (interval > 0) {
            schedule(ctx, interval, repeatIntent(ctx, SoundRepeatingReceiver.class, packageName, currentRepeats));
        }
    }

    /**
     * Schedules the next vibration of the entry when its repeat interval is set.
     */
    public static void scheduleVibrationRepeat(Context ctx, String packageName, int currentRepeats) {
        long interval = repeatInterval(ctx,
                "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_TIME_KEY_" + packageName,
                "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY");
        if (interval > 0) {
            schedule(ctx, interval, repeatIntent(ctx, VibrationRepeatingReceiver.class, packageName, currentRepeats));
        }
    }

    /**
     * Schedules the next flash of the entry while its flashlight is on; FlashLightService ends the
     * chain at the repeat count. The interval defaults to 5000 ms.
     */
    public static void scheduleFlashlightRepeat(Context ctx, String packageName, int currentRepeats) {
        if (!isFlashLightEnabled(ctx, packageName)) {
            return;
        }
        long interval = getLongPref(ctx, "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_FLASH_LIGHT_KEY_" + packageName, 5000L);
        schedule(ctx, interval, repeatIntent(ctx, FlashLightRepeatingReceiver.class, packageName, currentRepeats));
    }

    // ---------------------------------------------------------------------------------------
    // Sound, vibration, flashlight
    // ---------------------------------------------------------------------------------------

    /**
     * Plays the sound at the uri through the main service's players, which stopAllSounds stops.
     */
    public static void playSound(Context ctx, String soundUri, String packageName) {
        CydeRoMainService.playSound(ctx, soundUri, packageName);
    }

    /**
     * Vibrates once with the pattern (off/on times in ms); an empty pattern does nothing.
     */
    public static void doVibration(Context ctx, long[] pattern, String packageName) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (pattern == null || pattern.length == 0 || vibrator == null) {
            return;
        }
        vibrator.vibrate(pattern, -1);
    }

    private static boolean isFlashLightEnabled(Context ctx, String packageName) {
        return getBooleanPref(ctx, KeyUtils.getFlashLightKey(packageName))
                && ctx.checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Flashes the flashlight once when it is enabled for the entry: on now, off through
     * FlashLightOffReceiver after FLASH_ON_MILLIS.
     */
    public static void doFlashLight(Context ctx, String packageName) {
        if (!isFlashLightEnabled(ctx, packageName)) {
            return;
        }
        FlashlightController.getInstance().turnOn(ctx);
        schedule(ctx, FLASH_ON_MILLIS, new Intent(ctx, FlashLightOffReceiver.class));
    }
}
