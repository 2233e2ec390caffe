package app.common;

import android.content.Context;
import android.util.Pair;

/**
 * Preference keys of the entries and their per-entry settings. Every key is a fixed
 * "#GENERIC#_..." prefix followed by the entry key (a package name, a default key such as
 * "SMS_COLOR_KEY", "pkg#SMART_NOTIFICATION#1" or "pkg#CONTACT$SPECIFIC#lookup"). The prefixes
 * are part of the stored settings: renaming one orphans values that users already saved.
 */
public final class KeyUtils {

    /**
     * Stored blink frequency that stands for a custom on/off blink.
     */
    public static final int CUSTOM_BLINK_FREQUENCY = 170786;

    /**
     * Vibration pattern used when no user-defined pattern is stored: start at once, vibrate
     * 100 ms, pause 200 ms, vibrate 300 ms.
     */
    public static final String DEFAULT_VIBRATION_PATTERN = "0, 100, 200, 300";

    /**
     * Key whose value is the entry key itself; its presence marks an added entry.
     */
    public static String getStorageKey(String key) {
        return "#GENERIC#_APP_PACKAGENAME__" + key;
    }

    /**
     * Key of the label shown in the main list.
     */
    public static String getValueKey(String key) {
        return "#GENERIC#_APP_LABEL_" + key;
    }

    public static String getColorPrefKey(String key) {
        return "#GENERIC#_APP_COLOR_KEY_" + key;
    }

    public static String getEnabledPrefKey(String key) {
        return "#GENERIC#_APP_ENABLED_STATE_" + key;
    }

    /**
     * Tests only whether the entry key is stored; the stored value is ignored.
     */
    public static boolean isAppAdded(String key, Context context) {
        return LedUtils.getPrefs(context).contains(getStorageKey(key));
    }

    /**
     * Smart entries of a package are numbered from 1: the base key followed by the number, e.g.
     * "com.whatsapp#SMART_NOTIFICATION#1".
     */
    public static String getBaseKey(String packageName) {
        return packageName + "#SMART_NOTIFICATION#";
    }

    /**
     * Probes numbers from 1 upward and takes the first that has no stored entry. first is the
     * new entry key, second its number as text (the label suffix).
     */
    public static Pair<String, String> buildSmartEntry(String packageName, Context context) {
        String baseKey = getBaseKey(packageName);
        int counter = 1;
        while (isAppAdded(baseKey + counter, context)) {
            counter++;
        }
        return new Pair<>(baseKey + counter, String.valueOf(counter));
    }

    public static String getSmartNotificationKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY_" + key;
    }

    /**
     * The text a smart entry looks for in a notification, trimmed. Empty when none is set.
     */
    public static String getLabelForKey(String key, Context context) {
        return LedUtils.getPrefs(context).getString(getSmartNotificationKey(key), "").trim();
    }

    public static String getSoundUriKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SOUND_URI_KEY_" + key;
    }

    /**
     * Sound played when the notification arrives; empty when the entry has no sound.
     */
    public static String getSoundUri(String key, Context context) {
        return LedUtils.getPrefs(context).getString(getSoundUriKey(key), "");
    }

    public static String getRepeatSoundUriKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY_" + key;
    }

    /**
     * Sound of the repeats: the repeat sound when one is set, otherwise the entry's sound.
     */
    public static String getRepeatSoundUri(String key, Context context) {
        String repeatSound = LedUtils.getPrefs(context).getString(getRepeatSoundUriKey(key), "");
        if (BitmapUtils.isNullOrEmpty(repeatSound)) {
            return getSoundUri(key, context);
        }
        return repeatSound;
    }

    public static String getVibrationKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_KEY_" + key;
    }

    /**
     * 0 (the default) means no vibration; any other value vibrates with the entry's pattern.
     */
    public static int getVibrationType(String key, Context context) {
        return LedUtils.getIntPrefOrString(context, getVibrationKey(key), 0);
    }

    public static String getFlashLightKey(String key) {
        return "#GENERIC#_CUSTOM_FLASH_LIGHT_ENABLED_KEY_" + key;
    }

    public static String getVibrationUserDefinedKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_USER_DEFINED_KEY_" + key;
    }

    public static String getRepeatVibrationUserDefinedKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_USER_DEFINED_KEY_" + key;
    }

    /**
     * Pattern for the arriving notification, or null when the entry does not vibrate.
     */
    public static long[] getVibrationPattern(String key, Context context) {
        if (getVibrationType(key, context) == 0) {
            return null;
        }
        return parsePattern(LedUtils.getPrefs(context).getString(getVibrationUserDefinedKey(key), DEFAULT_VIBRATION_PATTERN));
    }

    /**
     * Pattern of the repeats, or null when the entry does not vibrate.
     */
    public static long[] getRepeatVibrationPattern(String key, Context context) {
        if (getVibrationType(key, context) == 0) {
            return null;
        }
        return parsePattern(LedUtils.getPrefs(context).getString(getRepeatVibrationUserDefinedKey(key), DEFAULT_VIBRATION_PATTERN));
    }

    /**
     * Reads a comma-separated list of milliseconds, e.g. "0, 100, 200, 300". Text that is not such
     * a list gives the default pattern.
     */
    public static long[] parsePattern(String pattern) {
        String[] parts = pattern.split(",");
        long[] result = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return parsePattern(DEFAULT_VIBRATION_PATTERN);
        }
        return result;
    }

    public static String getRepeatCountKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_AND_SOUND_KEY_" + key;
    }

    /**
     * Number of sound and vibration repeats. Falls back to the global count, then to 0.
     */
    public static int getRepeatCount(String key, Context context) {
        int globalCount = LedUtils.getIntPrefOrString(context, "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", 0);
        return LedUtils.getIntPrefOrString(context, getRepeatCountKey(key), globalCount);
    }

    public static String getBlinkFrequencyKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_" + key;
    }

    public static String getBlinkFrequencyOnKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_ON_" + key;
    }

    public static String getBlinkFrequencyOffKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_OFF_" + key;
    }

    /**
     * Blink period in milliseconds: the stored value counts seconds (default 3, giving 3000);
     * 0 means no blinking.
     */
    public static int getBlinkFrequency(String key, Context context) {
        return LedUtils.getIntPrefOrString(context, getBlinkFrequencyKey(key), 3) * 1000;
    }

    /**
     * True only when the stored frequency is the custom-blink value; the default of 1 never
     * matches it.
     */
    public static boolean isCustomBlink(String key, Context context) {
        return LedUtils.getIntPrefOrString(context, getBlinkFrequencyKey(key), 1) == CUSTOM_BLINK_FREQUENCY;
    }

    /**
     * Custom on time in milliseconds. Values below 10 are read as seconds and anything higher as
     * milliseconds: the default of 3 gives 3000, 500 stays 500.
     */
    public static int getCustomBlinkOn(String key, Context context) {
        return toMillis(LedUtils.getIntPrefOrString(context, getBlinkFrequencyOnKey(key), 3));
    }

    /**
     * Custom off time in milliseconds, same rule as the on time; the default of 1 gives 1000.
     */
    public static int getCustomBlinkOff(String key, Context context) {
        return toMillis(LedUtils.getIntPrefOrString(context, getBlinkFrequencyOffKey(key), 1));
    }

    public static int toMillis(int value) {
        return value < 10 ? value * 1000 : value;
    }

    /**
     * Key of the entry's own picture (a Base64 PNG), shown in place of its colour when the colour
     * is -4.
     */
    public static String getPictureKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_USER_DEFINED_PICTURE_KEY_" + key;
    }

    public static String getShowPopupKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SHOW_POPUP_KEY_" + key;
    }

    /**
     * Whether a toast announces the notification while the screen is on; off by default.
     */
    public static boolean shouldShowToast(String key, Context context) {
        return LedUtils.getBooleanPrefOrDefault(context, getShowPopupKey(key), false);
    }

    public static String getScreenOnlyModeKey(String key) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SHOW_SOUND_AND_VIB_WHEN_SCREEN_ON_KEY_" + key;
    }

    /**
     * Whether the entry, while the screen is on, only plays its sound and vibration; off by
     * default.
     */
    public static boolean isScreenOnlyMode(String key, Context context) {
        return LedUtils.getBooleanPrefOrDefault(context, getScreenOnlyModeKey(key), false);
    }

    /**
     * Size of the screen LED icons as set in the screen LED settings; 40 when none is set.
     */
    public static int getIconSize(Context context) {
        return LedUtils.getIntPrefOrString(context, "SIZE_SCREEN_LED_KEY", 40);
    }
}
