/*
 * Builds per-app preference keys for custom notification settings by appending a package name to a
 * fixed prefix, and reads those settings through CydeRoHelper. Most getters pass their own default
 * for an absent key; the sound and vibration repeat getters instead pass a global preference as
 * that default. Blink on and off durations treat small stored values as seconds and larger ones as
 * milliseconds. Smart notification entries are numbered by probing for the first free app-package
 * key.
 */
package app.billing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public abstract class NotificationKeys {
    public static int getRepeatSoundIntervalTime(String pkgName, Context context) {
        // The global preference (itself defaulting to 0) is the default for the per-app lookup;
        // Java evaluates arguments first, so the global value is read on every call.
        return CydeRoHelper.getIntPref(context, repeatSoundIntervalTimeKey(pkgName), CydeRoHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_SOUND_KEY", 0));
    }

    public static String repeatSoundIntervalTimeKey(String pkgName) {
        // Keys are plain concatenation, e.g. package com.example gives the prefix followed by
        // com.example; a null package appends the text "null".
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_SOUND_TIME_KEY_"+pkgName;
    }

    public static int getRepeatVibrationIntervalTime(String pkgName, Context context) {
        // Same fallback shape as the sound interval, using the global vibration preference.
        return CydeRoHelper.getIntPref(context, repeatVibrationIntervalTimeKey(pkgName), CydeRoHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_KEY", 0));
    }

    public static String repeatVibrationIntervalTimeKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_VIBRATION_TIME_KEY_"+pkgName;
    }

    public static int getRepeatVibrationCount(String pkgName, Context context) {
        // Unlike the interval getters there is no global fallback, so an unset app reads 0.
        return CydeRoHelper.getIntPref(context, repeatVibrationKey(pkgName), 0);
    }

    public static String repeatVibrationKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_KEY_" +pkgName;
    }

    public static boolean isShowPopup(String pkgName, Context context) {
        // Unset apps read false, as do the other boolean getters in this class.
        return CydeRoHelper.getBooleanOrDefault(context, showPopupKey(pkgName), false);
    }

    public static String showPopupKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SHOW_POPUP_KEY_"+pkgName;
    }

    /**
     * When no smart notification is set, returns empty string
     */
    public static String getSmartNotificationValue(String pkgName, Context context) {
        String key = smartNotificationKey(pkgName);
        // trim also turns a stored value of only spaces into an empty string.
        return CydeRoHelper.getPrefs(context).getString(key, "").trim();
    }

    public static String smartNotificationKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SMART_NOTIFICATION_KEY_" + pkgName;
    }

    public static String smartNotificationSuffix(String key) {
        // Gives the base for numbered smart-notification keys, e.g. key "K" becomes
        // "K#SMART_NOTIFICATION#", to which nextSmartNotificationKey adds a counter.
        return key + "#SMART_NOTIFICATION#";
    }

    public static String getSoundUri(String packageName, Context context) {
        return CydeRoHelper.getPrefs(context).getString(soundUriKey(packageName), "");
    }

    public static boolean isSoundInSilentMode(String pkgName, Context context) {
        return CydeRoHelper.getBooleanOrDefault(context, soundInSilentModeKey(pkgName), false);
    }

    public static String soundInSilentModeKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SOUND_IN_SILENT_MODE_KEY_"+pkgName;
    }

    public static String soundUriKey(String packageName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_SOUND_URI_KEY_" +packageName;
    }

    public static String userDefinedPictureKey(String packageName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_USER_DEFINED_PICTURE_KEY_" +packageName;
    }

    public static String userDefinedLedPosXKey(String pkgName) {
        return "#GENERIC#_CUSTOM_USER_DEFINED_LED_POS_X_" + pkgName;
    }

    public static String userDefinedLedPosYKey(String pkgName) {
        return "#GENERIC#_CUSTOM_USER_DEFINED_LED_POS_Y_" + pkgName;
    }

    public static String getVibrationUserDefined(String pkgName, Context context) {
        // Returns the raw comma-separated pattern text, not parsed timings; the default holds four
        // values.
        return CydeRoHelper.getPrefs(context).getString(vibrationUserDefinedKey(pkgName), "0, 100, 200, 300");
    }

    public static String vibrationUserDefinedKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_USER_DEFINED_KEY_"+pkgName;
    }

    public static String getRepeatVibrationUserDefined(String pkgName, Context context) {
        return CydeRoHelper.getPrefs(context).getString(repeatVibrationUserDefinedKey(pkgName), "0, 100, 200, 300");
    }

    public static String repeatVibrationUserDefinedKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_USER_DEFINED_KEY_" +pkgName;
    }

    public static int getVibrationType(String pkgName, Context context) {
        return CydeRoHelper.getIntPref(context, vibrationKey(pkgName), 0);
    }

    public static boolean isVibrationInSilentMode(String pkgName, Context context) {
        return CydeRoHelper.getBooleanOrDefault(context, vibrationInSilentModeKey(pkgName), false);
    }

    public static String vibrationInSilentModeKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_IN_SILENT_MODE_KEY_"+ pkgName;
    }

    public static String vibrationKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_VIBRATION_KEY_" + pkgName;
    }

    public static boolean hasAppPackage(String key, Context context) {
        // The argument is wrapped with appPackageNameKey, so callers pass the bare key, not the
        // full preference key.
        return CydeRoHelper.getPrefs(context).contains(appPackageNameKey(key));
    }

    public static String isContactNotificationKey(String pkgName) {
        return "#GENERIC#_CUSTOM_IS_CONTACT_NOTIFICATION_KEY_" +pkgName;
    }

    public static boolean isBlinkFrequencyEnabled(String pkgName, Context context) {
        // Reads the same key as getBlinkFrequency but with default 1, and reports true when the
        // stored int matches the fixed parsed constant.
        return CydeRoHelper.equalsSafe(
            CydeRoHelper.getIntPref(context, blinkFrequencyKey(pkgName), 1),
            Integer.parseInt("170786")
        );
    }

    /**
     * Probes suffix+1, suffix+2 and so on, and returns the first whose app-package key is absent,
     * e.g. with entries 1 and 2 stored it returns suffix+"3"; each probe is a preference read.
     */
    public static String nextSmartNotificationKey(String key, Context context) {
        String suffix = NotificationKeys.smartNotificationSuffix(key);
        int counter = 1;
        while (NotificationKeys.hasAppPackage(suffix + counter, context)) {
            counter++;
        }
        return suffix + counter;
    }

    public static int getBlinkOffMillis(String pkgName, Context context) {
        int value = CydeRoHelper.getIntPref(context, blinkFrequencyOffKey(pkgName), 1);
        // Values below 10 are treated as seconds: stored 3 gives 3000, stored 12 stays 12, and the
        // default 1 gives 1000; negative values also fall below 10 and are scaled.
        return value < 10 ? value * 1000 : value;
    }

    public static int getBlinkOnMillis(String pkgName, Context context) {
        int value = CydeRoHelper.getIntPref(context, blinkFrequencyOnKey(pkgName), 3);
        // Same scaling as the off duration; the default 3 gives 3000.
        return value < 10 ? value * 1000 : value;
    }

    public static String blinkFrequencyKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_" + pkgName;
    }

    public static int getBlinkFrequency(String pkgName, Context context) {
        return CydeRoHelper.getPrefs(context).getInt(blinkFrequencyKey(pkgName), 3);
    }

    public static String blinkFrequencyOffKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_OFF_" + pkgName;
    }

    public static String blinkFrequencyOnKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_BLINK_FREQUENCY_ON_" + pkgName;
    }

    public static int getBlinkFrequencyMillis(String pkgName, Context context) {
        // Multiplies with no threshold, unlike the on/off durations, so the default 3 gives 3000
        // and stored 12 gives 12000.
        return getBlinkFrequency(pkgName, context) * 1000;
    }

    public static boolean isFlashLightEnabled(String pkgName, Context context) {
        // The flashlight counts as enabled only when the per-app flag is set and CAMERA is
        // granted.
        boolean hasCameraPermission = PermissionChecker.checkPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        return CydeRoHelper.getBooleanOrDefault(context, flashLightEnabledKey(pkgName), false)
            && hasCameraPermission;
    }

    public static String flashLightEnabledKey(String pkgName) {
        return "#GENERIC#_CUSTOM_FLASH_LIGHT_ENABLED_KEY_" + pkgName;
    }

    public static String appColorKey(String pkgName) {
        return "#GENERIC#_APP_COLOR_KEY_" + pkgName;
    }

    public static String appPackageNameKey(String pkgName) {
        return "#GENERIC#_APP_PACKAGENAME__" + pkgName;
    }

    public static String appLabelKey(String pkgName) {
        return "#GENERIC#_APP_LABEL_" + pkgName;
    }

    public static String appEnabledStateKey(String genericKey) {
        return "#GENERIC#_APP_ENABLED_STATE_" + genericKey;
    }

    public static String persistentNotificationKey(String pkgName) {
        // The key text must stay exactly as written, since stored preferences are found by this
        // string.
        return "#GENERIC#_CUSTOM_NOTIFICATION_PERSISTANT_NOTIFICATION_KEY_"+pkgName;
    }

    public static boolean isPersistentNotification(String pkgName, Context context) {
        return CydeRoHelper.getBooleanOrDefault(context, persistentNotificationKey(pkgName), false);
    }

    public static int getRepeatFlashLightCount(String pkgName, Context context) {
        return CydeRoHelper.getIntPref(context, repeatFlashLightCountKey(pkgName), 0);
    }

    public static String repeatFlashLightCountKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_FLASH_LIGHT_COUNT_KEY_" + pkgName;
    }

    public static int getRepeatVibrationAndSoundCount(String pkgName, Context context) {
        // Falls back to the global vibration-and-sound count preference, then 0.
        return CydeRoHelper.getIntPref(context, repeatVibrationAndSoundKey(pkgName), CydeRoHelper.getIntPref(context, "GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY", 0));
    }

    public static String repeatVibrationAndSoundKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_VIBRATION_AND_SOUND_KEY_"+pkgName;
    }

    public static String getRepeatSoundUri(String pkgName, Context context) {
        return CydeRoHelper.getPrefs(context).getString(repeatSoundUriKey(pkgName), "");
    }

    public static String repeatSoundUriKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_SOUND_URI_KEY_"+pkgName;
    }

    public static int getRepeatFlashLightInterval(String pkgName, Context context) {
        // Default 5000, returned as stored with no unit scaling.
        return CydeRoHelper.getIntPref(context, repeatFlashLightIntervalKey(pkgName), 5000);
    }

    public static String repeatFlashLightIntervalKey(String pkgName) {
        return "#GENERIC#_CUSTOM_NOTIFICATION_REPEAT_INTERVAL_FLASH_LIGHT_KEY_"+pkgName;
    }
}
