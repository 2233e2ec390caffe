package x;

import android.content.Context;

import app.common.KeyUtils;
import app.common.LedUtils;

/**
 * The blink frequency as the settings lists store it.
 */
public final class BlinkSettings {

    private BlinkSettings() {
    }

    /**
     * The stored value for the package: seconds per blink, 0 for no blink, or
     * KeyUtils.CUSTOM_BLINK_FREQUENCY for a custom on/off blink; 3 when none is stored.
     * (KeyUtils.getBlinkFrequency gives the same setting in milliseconds.)
     */
    public static int getBlinkFrequency(String packageName, Context context) {
        return LedUtils.getIntPrefOrString(context, KeyUtils.getBlinkFrequencyKey(packageName), 3);
    }
}
