package util;

import android.content.Context;
import android.content.SharedPreferences;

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
        edit.putBoolean(KeyUtils.getEnabledKey(packageName), true);
        edit.commit();
    }
}
