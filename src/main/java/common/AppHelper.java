package common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cydero.pro.R;
import com.cydero.util.IconShape;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.LedUtils;

/**
 * Helpers of CydeRoMainService that the app.common helpers do not have: icons of the built-in
 * entries, contact pictures, shapes, ringer and user state, and the settings migration check.
 */
public final class AppHelper {

    /**
     * Entries whose key is not an installed package, mapped to the packages that stand for them;
     * the first enabled one gives the entry's app info and icon.
     */
    public static final Map<String, List<String>> packageAliases = new HashMap<>();

    /**
     * Built-in entries that are no app, mapped to the drawable shown as their icon.
     */
    public static final Map<String, Integer> packageIconResources = new HashMap<>();

    static {
        packageAliases.put("CALENDAR", LedUtils.CALENDAR_PACKAGES);
        packageAliases.put("GMAIL_COLOR_KEY", Collections.singletonList("com.google.android.gm"));
        packageAliases.put("GOOGLE_TALK_COLOR_KEY", Collections.singletonList("com.google.android.talk"));
        packageAliases.put("com.whatsapp.groups", Collections.singletonList("com.whatsapp"));
        packageAliases.put("org.telegram.messenger.groups", Collections.singletonList("org.telegram.messenger"));

        packageIconResources.put("CALL_COLOR_KEY", android.R.drawable.sym_call_missed);
        packageIconResources.put("SMS_COLOR_KEY", android.R.drawable.sym_action_chat);
        packageIconResources.put("BATTERY_COLOR_KEY", android.R.drawable.ic_lock_idle_low_battery);
        packageIconResources.put("BATTERY_CHARGING_COLOR_KEY", android.R.drawable.ic_lock_idle_charging);
        packageIconResources.put("BATTERY_CHARGING_WHILE_CHARGING_COLOR_KEY", android.R.drawable.ic_lock_idle_charging);
        packageIconResources.put("PHONE_SIGNAL", android.R.drawable.stat_sys_phone_call);
        packageIconResources.put("NO_PHONE_SIGNAL", android.R.drawable.stat_sys_phone_call);
        packageIconResources.put("WIFI_SIGNAL", R.drawable.ic_launcher);
        packageIconResources.put("WIFI_SIGNAL_LOST", R.drawable.ic_launcher);
        packageIconResources.put("BLUETOOTH_COLOR_KEY", android.R.drawable.stat_sys_data_bluetooth);
        packageIconResources.put("LED_SILENT_MODE", android.R.drawable.ic_lock_silent_mode);
    }

    /**
     * The pre-migration text settings; while any of them is stored, the migration into the
     * multi-value set is due.
     */
    public static final List<String> OLD_TEXT_SETTINGS = Arrays.asList("SHOW_TIME_KEY", "SHOW_DATE_KEY",
            "SHOW_BATTERY_STASTS_KEY", "CLOCK_HOUR_24_MODE_KEY");

    private AppHelper() {
    }

    /**
     * The contact ids of a split contact-specific key (pkg, CONTACT$SPECIFIC, id...): the parts
     * after the marker.
     */
    public static List<String> getContactIds(List<String> tokens) {
        List<String> ids = new ArrayList<>();
        int marker = tokens.indexOf("CONTACT$SPECIFIC");
        for (int i = marker + 1; marker >= 0 && i < tokens.size(); i++) {
            ids.add(tokens.get(i));
        }
        return ids;
    }

    /**
     * The photo of the first contact (a contact URI or a lookup key) that has one, else the icon of
     * the package, else null.
     */
    public static Drawable loadContactIcon(Context context, String packageName, List<String> contactIds) {
        for (String id : contactIds) {
            try {
                Uri uri = id.startsWith("content:") ? Uri.parse(id)
                        : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id);
                Uri contactUri = ContactsContract.Contacts.lookupContact(context.getContentResolver(), uri);
                if (contactUri == null) {
                    continue;
                }
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                if (in != null) {
                    try {
                        Drawable photo = new BitmapDrawable(context.getResources(), in);
                        if (((BitmapDrawable) photo).getBitmap() != null) {
                            return photo;
                        }
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws the shape filling width x height, inset by the given pixels on each side.
     */
    public static void drawShape(IconShape shape, int width, int height, Paint paint, Canvas canvas, int inset) {
        if (shape == IconShape.CIRCLE) {
            canvas.drawOval(new RectF(inset, inset, width - inset, height - inset), paint);
        }
    }

    /**
     * True when the ringer is silent or vibrate only.
     */
    public static boolean isRingerSilent(AudioManager am) {
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * True when the screen is on and unlocked.
     */
    public static boolean isUserPresent(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return LedUtils.isScreenOn(context) && (km == null || !km.isKeyguardLocked());
    }

    public static boolean needsSettingsMigration(Context context) {
        SharedPreferences prefs = LedUtils.getPrefs(context);
        for (String key : OLD_TEXT_SETTINGS) {
            if (prefs.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public static void setPref(Context context, String key, String value) {
        LedUtils.getPrefs(context).edit().putString(key, value).apply();
    }
}
