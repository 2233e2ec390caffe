package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cydero.pro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.common.LedUtils;
import x.DaySchedule;

/**
 * Helpers of the settings screens: theme, toolbar, the default preferences, the settings backup
 * in the backup folder and the night-mode times per day.
 */
public final class AppSettings {

    /** Name of the settings backup inside LedUtils.getBackupDirectory(). */
    public static final String EXPORT_FILE_NAME = "cydero_settings.json";

    /** Written by the purchase callback of the main screen; a backup never carries it. */
    public static final String ADS_FLAG_KEY = "DISABLE_A_KEY";

    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_INT = "int";
    private static final String TYPE_LONG = "long";
    private static final String TYPE_FLOAT = "float";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_STRING_SET = "stringSet";

    private AppSettings() {
    }

    public static void applyTheme(Activity activity) {
        LedUtils.applyTheme(activity);
    }

    /**
     * Brings the screen's resources to the current default locale, so a language change made
     * while the app runs shows on the next screen opened.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Activity activity) {
        Locale locale = Locale.getDefault();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Returns the screen's toolbar (R.id.toolbar) with the title set. A screen without one gets
     * the toolbar layout placed above its content. With homeAsUp the toolbar shows the back
     * arrow, which reaches the screen as the android.R.id.home item once it is the action bar.
     */
    public static Toolbar createToolbar(Activity activity, CharSequence title, boolean homeAsUp) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.toolbar_layout, content, false);
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(toolbar);
            List<View> children = new ArrayList<>();
            for (int i = 0; i < content.getChildCount(); i++) {
                children.add(content.getChildAt(i));
            }
            content.removeAllViews();
            for (View child : children) {
                column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        toolbar.setTitle(title);
        if (homeAsUp) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        return toolbar;
    }

    /**
     * Content view of a preference screen that carries its own toolbar: the toolbar layout above
     * the preference list.
     */
    public static void setPreferenceContentView(Activity activity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.toolbar_layout, column, true);
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(column);
    }

    public static Toolbar initContentToolbar(View view, Activity activity, CharSequence title) {
        return LedUtils.setupToolbarView(view, activity, title);
    }

    public static void configureWindow(Activity activity) {
        LedUtils.prepareActivity(activity);
    }

    /**
     * The hardware LED timeout has no effect while the screen LED is used.
     */
    public static boolean shouldHideHardwareTimeout(Context context) {
        return LedUtils.isScreenLedEnabled(context);
    }

    /**
     * The default shared preferences, where the preference screens store their values.
     */
    public static SharedPreferences getPreferences(Context context) {
        return LedUtils.getPrefs(context);
    }

    public static boolean getBooleanSetting(Context context, String key, boolean defaultValue) {
        return LedUtils.getBooleanPrefOrDefault(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        LedUtils.putBooleanPref(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getTextColor(Context context) {
        return LedUtils.getTextColor(context);
    }

    public static void openUrl(Activity activity, String url) {
        LedUtils.openUrl(activity, url);
    }

    /**
     * Null-safe equality of keys, titles or values, compared as text.
     */
    public static boolean isSameKey(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }

    /**
     * Reminds a user without the purchase that the full version exists.
     */
    public static void showUpgradeReminder(Activity activity) {
        Toast.makeText(activity, R.string.buying_version, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a changed setting outside the app as well (the home screen widget).
     */
    public static void applySettingsChange(Context context) {
        LedUtils.updateWidget(context);
    }

    /**
     * The Play public key for purchase signatures, the same as LedUtils.getPublicKey.
     */
    public static String getLicenseKey() {
        return LedUtils.getPublicKey();
    }

    /**
     * Restarts the app at its launcher screen, so that theme and restored settings apply.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static File getExportFile() {
        return new File(LedUtils.getBackupDirectory(), EXPORT_FILE_NAME);
    }

    public static boolean hasExportFile(Context context) {
        return getExportFile().isFile();
    }

    /**
     * Purchase records are not settings: the billing library's cache (keys starting with
     * "<package>_preferences") and the ads flag stay out of the backup and out of a restore.
     */
    public static boolean isPurchaseRecord(Context context, String key) {
        return key.startsWith(context.getPackageName() + "_preferences") || ADS_FLAG_KEY.equals(key);
    }

    /**
     * Writes every default preference with its type to the export file and tells the user where
     * it is.
     */
    public static void exportSettings(Activity activity) {
        try {
            writeSettings(activity, getExportFile());
            Toast.makeText(activity, getExportFile().getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException | JSONException e) {
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the default preferences by those of the export file, then restarts the app.
     */
    public static void importSettings(Context context) {
        try {
            readSettings(context, getExportFile());
        } catch (IOException | JSONException e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        restartApp(context);
    }

    /**
     * One JSON object: each preference key maps to {"type": ..., "value": ...}.
     */
    public static void writeSettings(Context context, File file) throws IOException, JSONException {
        JSONObject settings = new JSONObject();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            Object value = entry.getValue();
            if (value == null || isPurchaseRecord(context, entry.getKey())) {
                continue;
            }
            JSONObject item = new JSONObject();
            if (value instanceof Boolean) {
                item.put("type", TYPE_BOOLEAN);
                item.put("value", value);
            } else if (value instanceof Integer) {
                item.put("type", TYPE_INT);
                item.put("value", value);
            } else if (value instanceof Long) {
                item.put("type", TYPE_LONG);
                item.put("value", value);
            } else if (value instanceof Float) {
                item.put("type", TYPE_FLOAT);
                item.put("value", value.toString());
            } else if (value instanceof Set) {
                JSONArray array = new JSONArray();
                for (Object member : (Set<?>) value) {
                    array.put(String.valueOf(member));
                }
                item.put("type", TYPE_STRING_SET);
                item.put("value", array);
            } else {
                item.put("type", TYPE_STRING);
                item.put("value", value.toString());
            }
            settings.put(entry.getKey(), item);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(settings.toString(1).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Reads a file written by writeSettings. The stored preferences are replaced as a whole, so
     * export followed by import gives the same preferences.
     */
    public static void readSettings(Context context, File file) throws IOException, JSONException {
        InputStream in = new FileInputStream(file);
        byte[] data;
        try {
            data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) > 0) {
                off += read;
            }
        } finally {
            in.close();
        }
        JSONObject settings = new JSONObject(new String(data, StandardCharsets.UTF_8));
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (!isPurchaseRecord(context, key)) {
                editor.remove(key);
            }
        }
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (isPurchaseRecord(context, key)) {
                continue;
            }
            JSONObject item = settings.getJSONObject(key);
            String type = item.getString("type");
            if (TYPE_BOOLEAN.equals(type)) {
                editor.putBoolean(key, item.getBoolean("value"));
            } else if (TYPE_INT.equals(type)) {
                editor.putInt(key, item.getInt("value"));
            } else if (TYPE_LONG.equals(type)) {
                editor.putLong(key, item.getLong("value"));
            } else if (TYPE_FLOAT.equals(type)) {
                editor.putFloat(key, Float.parseFloat(item.getString("value")));
            } else if (TYPE_STRING_SET.equals(type)) {
                JSONArray array = item.getJSONArray("value");
                Set<String> set = new HashSet<>();
                for (int i = 0; i < array.length(); i++) {
                    set.add(array.getString(i));
                }
                editor.putStringSet(key, set);
            } else {
                editor.putString(key, item.getString("value"));
            }
        }
        editor.commit();
    }

    public static DateFormat getTimeFormat(Context context) {
        return LedUtils.getTimeFormat(context);
    }

    /**
     * Today at the picker's hour and minute.
     */
    @SuppressWarnings("deprecation")
    public static Date toDate(TimePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String getNightModeStartKey(String dayKey) {
        return dayKey + "Start";
    }

    public static String getNightModeEndKey(String dayKey) {
        return dayKey + "End";
    }

    /**
     * Start of the day's night mode in epoch milliseconds; only its hour and minute count.
     * 22:00 when none is stored.
     */
    public static long getNightModeStart(Context context, String dayKey) {
        return getPreferences(context).getLong(getNightModeStartKey(dayKey), todayAt(22, 0));
    }

    /**
     * End of the night mode begun on that day; an end at or before the start falls on the next
     * day. 07:00 when none is stored.
     */
    public static long getNightModeEnd(Context context, String dayKey) {
        return getPreferences(context).getLong(getNightModeEndKey(dayKey), todayAt(7, 0));
    }

    public static void setNightModeStart(String dayKey, Context context, long time) {
        getPreferences(context).edit().putLong(getNightModeStartKey(dayKey), time).apply();
    }

    public static void setNightModeEnd(String dayKey, Context context, long time) {
        getPreferences(context).edit().putLong(getNightModeEndKey(dayKey), time).apply();
    }

    /**
     * Minutes since midnight of a stored night-mode time.
     */
    public static int minuteOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * The day's name and its start time, e.g. "Monday 22:00".
     */
    public static String getStartText(Context context, DaySchedule day) {
        long start = getNightModeStart(context, day.key);
        return context.getString(day.dayRes) + " " + getTimeFormat(context).format(new Date(start));
    }

    /**
     * The end time with the day it falls on: the next day when it is not after the start.
     */
    public static String getEndText(Context context, DaySchedule day) {
        long start = getNightModeStart(context, day.key);
        long end = getNightModeEnd(context, day.key);
        int dayRes = minuteOfDay(end) <= minuteOfDay(start) ? day.nextDayRes : day.dayRes;
        return context.getString(dayRes) + " " + getTimeFormat(context).format(new Date(end));
    }

    private static long todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
