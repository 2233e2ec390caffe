package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Settings backup and the night-mode times per day.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void exportThenImportGivesTheSamePreferences() throws Exception {
        Context context = context();
        SharedPreferences prefs = AppSettings.getPreferences(context);
        prefs.edit()
                .putBoolean("CYDERO_LIGHT_THEME_KEY", true)
                .putInt("TEXT_COLOR_KEY", 0xFF00FF00)
                .putLong("updateNightModeMondayStart", 1234567890123L)
                .putFloat("SOME_FLOAT", 1.5f)
                .putString("LED_POSITION", "CUSTOM")
                .putStringSet("SOME_SET", new HashSet<>(Arrays.asList("a", "b")))
                .commit();
        Map<String, Object> before = new HashMap<>(prefs.getAll());
        File file = new File(context.getCacheDir(), "export.json");

        AppSettings.writeSettings(context, file);
        prefs.edit().clear().putString("ADDED_LATER", "x").putInt("TEXT_COLOR_KEY", 1).commit();
        AppSettings.readSettings(context, file);

        assertEquals(before, new HashMap<>(prefs.getAll()));
        assertEquals(Long.valueOf(1234567890123L), prefs.getAll().get("updateNightModeMondayStart"));
        assertEquals(Integer.valueOf(0xFF00FF00), prefs.getAll().get("TEXT_COLOR_KEY"));
    }

    @Test
    public void purchaseRecordsStayOutOfTheBackup() throws Exception {
        Context context = context();
        SharedPreferences prefs = AppSettings.getPreferences(context);
        String cacheKey = context.getPackageName() + "_preferences.products.cache.v2_6";
        prefs.edit().clear().putString(cacheKey, "record").putBoolean("DISABLE_A_KEY", false).commit();
        File file = new File(context.getCacheDir(), "export2.json");

        AppSettings.writeSettings(context, file);
        prefs.edit().clear().commit();
        AppSettings.readSettings(context, file);

        assertFalse(prefs.contains(cacheKey));
        assertFalse(prefs.contains("DISABLE_A_KEY"));
    }

    @Test
    public void premiumNeedsARecordedPurchase() {
        assertFalse(PremiumChecker.isPremium(context()));
    }

    @Test
    public void nightModeTimesAreStoredPerDay() {
        Context context = context();
        AppSettings.setNightModeStart("updateNightModeMonday", context, 1000L);
        AppSettings.setNightModeEnd("updateNightModeMonday", context, 2000L);
        AppSettings.setNightModeStart("updateNightModeFriday", context, 3000L);

        assertEquals(1000L, AppSettings.getNightModeStart(context, "updateNightModeMonday"));
        assertEquals(2000L, AppSettings.getNightModeEnd(context, "updateNightModeMonday"));
        assertEquals(3000L, AppSettings.getNightModeStart(context, "updateNightModeFriday"));
        assertEquals(3000L, AppSettings.getPreferences(context).getLong("updateNightModeFridayStart", 0));
        assertTrue(AppSettings.getPreferences(context).contains("updateNightModeMondayEnd"));
        assertFalse(AppSettings.getPreferences(context).contains("updateNightModeFridayEnd"));
    }

    @Test
    public void sameKeyComparesAsText() {
        assertTrue(AppSettings.isSameKey("170786", "170786"));
        assertTrue(AppSettings.isSameKey(new StringBuilder("Test"), "Test"));
        assertFalse(AppSettings.isSameKey(null, "Test"));
        assertTrue(AppSettings.isSameKey(null, null));
    }
}
