package app.common;

import android.os.Environment;

import java.io.File;

/**
 * Static helpers shared by the screens, services and receivers.
 */
public class LedUtils {

    /**
     * The folder that the settings backup and restore use, on the external storage.
     */
    public static File getBackupDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "CydeRo");
    }

    public static void createBackupDirectory() {
        File dir = getBackupDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
