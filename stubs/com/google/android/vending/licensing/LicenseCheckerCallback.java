/*
 * Stand-in for the Google Play licence service's callback interface (not served by any
 * registry). Only the members common.LicenseHelper uses.
 */
package com.google.android.vending.licensing;

/**
 * Receives the answer of a LicenseChecker.
 */
public interface LicenseCheckerCallback {

    /** The licence service allows the app. */
    void allow(int reason);

    /** The licence service refuses the app. */
    void dontAllow(int reason);

    /** The check could not be made. */
    void applicationError(int errorCode);
}
