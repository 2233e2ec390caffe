package common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Wakes the screen for an activity that shows over the lock screen.
 */
public final class ScreenWakeHelper {
    /** How long the wake lock holds the screen on; the window's keep-screen-on flag takes over. */
    private static final long WAKE_MS = 3000L;

    private static ScreenWakeHelper instance;

    private PowerManager.WakeLock wakeLock;

    private ScreenWakeHelper() {
    }

    public static synchronized ScreenWakeHelper getInstance() {
        if (instance == null) {
            instance = new ScreenWakeHelper();
        }
        return instance;
    }

    /**
     * Lets the activity show over the lock screen and turn the screen on, and turns it on now with
     * a wake lock that ends by itself after a few seconds.
     */
    public synchronized void attach(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "CydeRo:screenWake");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(WAKE_MS);
    }
}
