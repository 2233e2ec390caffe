package common;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's licence check and its own package names.
 */
public final class LicenseHelper {

    /** The package names the app is published under. */
    public static final Set<String> validPackages = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "com.cydero", "com.cydero.pro",
            "com.cydero.amazon", "com.cydero.amazon.pro")));

    private LicenseHelper() {
    }

    /**
     * Asks the Play licence service. Only an answer of allow given during the check counts; a
     * refusal, an error or no answer means unlicensed.
     */
    public static boolean isLicensed(Context context) {
        final boolean[] allowed = {false};
        LicenseChecker checker = new LicenseChecker(context);
        try {
            checker.checkAccess(new LicenseCheckerCallback() {
                @Override
                public void allow(int reason) {
                    allowed[0] = true;
                }

                @Override
                public void dontAllow(int reason) {
                    allowed[0] = false;
                }

                @Override
                public void applicationError(int errorCode) {
                    allowed[0] = false;
                }
            });
        } finally {
            checker.onDestroy();
        }
        return allowed[0];
    }

    /**
     * The Play store page of the context's package.
     */
    public static String getShareUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
