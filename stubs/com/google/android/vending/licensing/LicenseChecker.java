/*
 * Stand-in for the Google Play licence service (its LicenseChecker), which cannot be reached
 * here. It ALWAYS refuses: every check answers dontAllow. Only the members common.LicenseHelper
 * uses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Asks the licence service whether this install is licensed; this stand-in always refuses.
 */
public class LicenseChecker {
    /** The reason the real service gives for an unlicensed install. */
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    /**
     * Answers the callback before returning: always dontAllow(NOT_LICENSED).
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    /** Ends the connection to the service; the stand-in holds none. */
    public synchronized void onDestroy() {
    }
}
