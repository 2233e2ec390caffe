/*
 * Static wrapper that reports, via Settings.canDrawOverlays, whether the app may draw overlay
 * windows.
 */
package app.billing;

import android.content.Context;
import android.provider.Settings;

public abstract class OverlayPermission {
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
