/*
 * Static helper that reads the importance value from an ApplicationExitInfo record.
 */
package app.billing;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoUtils {
    public static int getImportance(ApplicationExitInfo applicationExitInfo) {
        return applicationExitInfo.getImportance();
    }
}
