package util;

import android.content.Context;

import app.common.LedUtils;

/**
 * Setting of the standard-app picker that the main helpers do not hold.
 */
public final class Utils {

    /**
     * When on, standard apps enabled in the picker get the app-icon colour (-2) instead of
     * keeping their colour; off by default.
     */
    public static final String SWITCH_OFF_AFTER_FIRST_RING_KEY = "SWITCH_OFF_AFTER_FIRST_RING_NEW_GENERIC_APPS";

    private Utils() {
    }

    public static boolean isSwitchOffAfterFirstRing(Context context) {
        return LedUtils.getBooleanPrefOrDefault(context, SWITCH_OFF_AFTER_FIRST_RING_KEY, false);
    }
}
