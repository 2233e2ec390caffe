package x;

import android.content.Context;

import app.common.LedApplication;

/**
 * Starts the app-wide hooks from any context of the app.
 */
public final class AppStartup {

    private AppStartup() {
    }

    /**
     * Hands the call to the Application's LedApplication.initialize().
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof LedApplication) {
            ((LedApplication) appContext).initialize();
        }
    }
}
