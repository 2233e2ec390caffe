package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydero.activity.CydeRoMainActivity;

import app.common.AppInfo;
import app.common.KeyUtils;
import app.common.LedUtils;

/**
 * Stores the apps the user adds to the main list, under the KeyUtils keys that
 * CydeRoMainActivity.loadGenericApps reads back.
 */
public final class GenericAppRepository {

    private static final GenericAppRepository INSTANCE = new GenericAppRepository();

    private GenericAppRepository() {
    }

    public static GenericAppRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the entry as CydeRoMainActivity.savePackageEntry does: the key, its label and the
     * enabled state (on), in one commit.
     */
    public void addApp(String packageName, String label, Context context) {
        SharedPreferences.Editor edit = LedUtils.getPrefs(context).edit();
        edit.putString(KeyUtils.getStorageKey(packageName), packageName);
        edit.putString(KeyUtils.getValueKey(packageName), label);
        edit.putBoolean(KeyUtils.getEnabledPrefKey(packageName), true);
        edit.commit();
    }

    /**
     * Without a licence only entries that are not pro-only may be chosen: false for a pro-only
     * standard entry with this key.
     */
    public boolean isAppAllowed(String key, Context context) {
        for (AppInfo app : CydeRoMainActivity.getDefaultApps(context)) {
            if (app.key.equals(key)) {
                return !app.isPro;
            }
        }
        return true;
    }
}
