/*
 * Exercises the settings hub and each page it opens, checking that taps and change listeners write
 * the expected values and start the expected services, activities, dialogs and toasts. Every page
 * reads and writes the application's default shared preferences, reached through prefs(). So a
 * stored value is checked by reading it back, or by building a fresh activity and reading its
 * preference. Taps go through the helpers click, latestDialog, find and pickTime, which idle the
 * main looper so that posted work finishes before assertions run.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import x.ColorPickerDialog;

/** Job 10: the settings hub and its pages open and store their values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Maps an intent's explicit component to its class, so tests can compare it with a class
     * literal. ClassNotFoundException is checked, so it is rethrown as an AssertionError and the
     * tests need no throws clause.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the preference's row in the screen's list, as a tap does. */
    static void click(PreferenceActivity activity, String key) {
        // Running pending main-thread work first means the list reflects the current preference
        // screen before it is searched.
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows are matched by preference key. Adapter items of other types, and preferences
            // with other keys, are skipped.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick with a null view still calls the list's item click listener,
                // which passes the tap to the preference just as a touch would. The looper is
                // idled again so the effects are in place when the helper returns.
                list.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A missing key fails at once, instead of letting the test assert against a value that
        // never changed.
        throw new AssertionError("no row for " + key);
    }

    static AlertDialog latestDialog() {
        // Returns the dialog Robolectric recorded as shown last. It throws ClassCastException if
        // that dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void hubFromMainScreenOpensEachPage() {
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        Intent hubIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CydeRoSettingsActivity.class, classOf(hubIntent));

        CydeRoSettingsActivity hub = Robolectric.buildActivity(CydeRoSettingsActivity.class, hubIntent).setup().get();
        // rows and pages are paired by index: tapping rows[i] must start pages[i].
        int[] rows = {R.id.common_settings, R.id.use_screen_led, R.id.nightmode, R.id.extras};
        Class<?>[] pages = {CydeRoCommonSettingsActivity.class, CydeRoScreenLEDSettingsActivity.class,
                CydeRoNightModePreferenceActivity.class, CydeRoExtrasActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes and returns the oldest recorded start, so each loop
            // pass takes the start made by its own tap.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(pages[i], classOf(intent));
            // Each page opens.
            assertNotNull(Robolectric.buildActivity((Class<? extends Activity>) pages[i], intent).setup().get());
        }
        // The info row shows a dialog instead of starting a page.
        hub.findViewById(R.id.info).performClick();
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void commonSettingsStoreValueAndRestartServiceForScreenLed() {
        CydeRoCommonSettingsActivity page = Robolectric.buildActivity(CydeRoCommonSettingsActivity.class).setup().get();
        // Unpaid: the page reminds of the full version.
        assertEquals(app.getString(R.string.buying_version), ShadowToast.getTextOfLatestToast());
        // A repeat count of 0 repeats until the notification is gone.
        ListPreference count = (ListPreference) page.findPreference("GLOBAL_NOTIFICATION_REPEAT_VIBRATION_SOUND_COUNT_KEY");
        // The entry is looked up through its stored value "0", so the check holds wherever that
        // value sits in the list.
        assertEquals("Until dismissed", count.getEntries()[count.findIndexOfValue("0")]);
        // Reading the current state first makes the toggle check valid whatever default the
        // checkbox starts with.
        boolean before = prefs().getBoolean("IS_POCKET_MODE_ENABLED_KEY", false);
        shadowOf(app).clearStartedServices();
        click(page, "IS_POCKET_MODE_ENABLED_KEY");
        // before is passed as the default, so an unwritten key would read back as before and fail
        // the assertion. This proves the tap both flipped and stored the value.
        assertEquals(!before, prefs().getBoolean("IS_POCKET_MODE_ENABLED_KEY", before));
        // Clearing started services before the tap makes sure this intent was caused by changing
        // the setting.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CydeRoMainService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void screenLedColourPickerAndBlinkFrequencyAreStored() {
        CydeRoScreenLEDSettingsActivity page = Robolectric.buildActivity(CydeRoScreenLEDSettingsActivity.class).setup().get();
        click(page, "TEXT_COLOR_KEY");
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The sixth swatch is blue.
        find(picker.getWindow().getDecorView(), GridLayout.class).getChildAt(5).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A default of 0 keeps a missing key from ever matching Color.BLUE.
        assertEquals(Color.BLUE, prefs().getInt("TEXT_COLOR_KEY", 0));

        ListPreference frequency = (ListPreference) page.findPreference("GLOBAL_BLINKFREQUENCY");
        // Calling the listener directly skips the preference's own saving. So the "5" read back
        // from the reopened page shows that the listener stores the choice itself; true is its
        // accept result.
        assertTrue(frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "5"));
        CydeRoScreenLEDSettingsActivity reopened = Robolectric.buildActivity(CydeRoScreenLEDSettingsActivity.class).setup().get();
        assertEquals("5", ((ListPreference) reopened.findPreference("GLOBAL_BLINKFREQUENCY")).getValue());
        // The custom entry asks for on and off times instead.
        frequency = (ListPreference) reopened.findPreference("GLOBAL_BLINKFREQUENCY");
        // For this value the listener returns false and shows a dialog for on and off times. The
        // value is stored only when that dialog is confirmed.
        assertFalse(frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "170786"));
        AlertDialog custom = latestDialog();
        ((TextView) custom.findViewById(R.id.editTextLEDOn)).setText("2");
        ((TextView) custom.findViewById(R.id.editTextLEDOff)).setText("4");
        // The positive button saves the value together with the typed on time 2 and off time 4.
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        reopened = Robolectric.buildActivity(CydeRoScreenLEDSettingsActivity.class).setup().get();
        // The listener had rejected this value, so reading it back from a new page shows that the
        // dialog's confirm wrote it.
        assertEquals("170786", ((ListPreference) reopened.findPreference("GLOBAL_BLINKFREQUENCY")).getValue());

        ListPreference position = (ListPreference) page.findPreference("LED_POSITION");
        shadowOf(app).clearNextStartedActivities();
        // Choosing the custom position must open the screen used to place the LED by hand.
        position.getOnPreferenceChangeListener().onPreferenceChange(position, "CUSTOM");
        assertEquals(ScreenCustomizationActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void ledMovesStopAtTheScreenEdgesAndAreStored() {
        ScreenCustomizationActivity page = Robolectric.buildActivity(ScreenCustomizationActivity.class).setup().get();
        Point screen = page.screenSize;
        // The layout width serves as the LED's size on both axes: the far limits below are the
        // screen size minus this same value for x and for y.
        int size = page.ledView.getLayoutParams().width;
        // A hundred taps per direction push well past the edge. The stored coordinate must stop at
        // the edge rather than go negative or beyond it.
        for (int i = 0; i < 100; i++) {
            page.findViewById(R.id.leftHorizontalFactor).performClick();
            page.findViewById(R.id.topVerticalFactor).performClick();
        }
        // A default of -1 tells a missing key apart from the clamped value 0.
        assertEquals(0, prefs().getInt("CUSTOM_LED_POS_X9", -1));
        assertEquals(0, prefs().getInt("CUSTOM_LED_POS_Y9", -1));
        for (int i = 0; i < 100; i++) {
            page.findViewById(R.id.rightHorizontalFactor).performClick();
            page.findViewById(R.id.bottomVerticalFactor).performClick();
        }
        // The far limit keeps the whole LED on screen. For example, a 1080-wide screen and a
        // 100-wide LED stop at x 980.
        assertEquals(screen.x - size, prefs().getInt("CUSTOM_LED_POS_X9", -1));
        assertEquals(screen.y - size, prefs().getInt("CUSTOM_LED_POS_Y9", -1));
        // Growing at the corner pulls the LED back on the screen.
        page.findViewById(R.id.widthPlus10).performClick();
        assertEquals(size + 10, prefs().getInt("CUSTOM_LED_WIDTH9", -1));
        // At the right edge, growing by 10 moves x left by 10. With the same numbers, width 110
        // gives x 1080 - 110 = 970.
        assertEquals(screen.x - size - 10, prefs().getInt("CUSTOM_LED_POS_X9", -1));
    }

    /**
     * Pre-order depth-first search for the first view of the given type, the root included.
     * Returns null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a time button of the night-mode dialog and picks the time in its clock dialog. */
    private static void pickTime(View button, int hour, int minute) {
        // The time button opens a clock dialog, and latestDialog relies on that dialog being the
        // last one shown.
        button.performClick();
        AlertDialog clock = latestDialog();
        TimePicker picker = find(clock.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The picked hour and minute reach the night-mode dialog only through the clock's positive
        // button.
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nightModeTimesPickedForTodayAreStoredForThatDayAndSilenceTheLed() {
        // The index follows Calendar.DAY_OF_WEEK minus one, Sunday first. The strings must equal
        // the preference keys exactly as stored.
        String[] days = {"updateNightModeSunday", "updateNightModeMonday", "updateNightModeThuesday",
                "updateNightModeWednesday", "updateNightModeThursday", "updateNightModeFriday", "updateNightModeSaturday"};
        // For example, on a Wednesday DAY_OF_WEEK is 4, so today is 3 and days[3] is the Wednesday
        // key.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        CydeRoNightModePreferenceActivity page = Robolectric.buildActivity(CydeRoNightModePreferenceActivity.class).setup().get();

        click(page, days[today]);
        AlertDialog dialog = latestDialog();
        // From midnight to midnight: the whole day.
        pickTime(dialog.findViewById(R.id.startTimeButton), 0, 0);
        pickTime(dialog.findViewById(R.id.endTimeButton), 0, 0);
        // The picked times are kept only when the day dialog itself is confirmed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        CydeRoNightModePreferenceActivity reopened = Robolectric.buildActivity(CydeRoNightModePreferenceActivity.class).setup().get();
        CheckBoxPreference todayBox = (CheckBoxPreference) reopened.findPreference(days[today]);
        // The modulo wraps Saturday, index 6, round to Sunday, index 0.
        CheckBoxPreference tomorrowBox = (CheckBoxPreference) reopened.findPreference(days[(today + 1) % 7]);
        assertTrue(todayBox.isChecked());
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // The summary uses the device's time format, so the expected text comes from the same
        // formatter rather than a fixed string.
        String midnightText = android.text.format.DateFormat.getTimeFormat(page).format(midnight.getTime());
        assertTrue(todayBox.getSummary().toString().contains(midnightText));
        assertFalse(tomorrowBox.isChecked());
        // Tomorrow stays unchecked and its summary lacks the time, showing the pick was stored
        // only for the chosen day.
        assertFalse(tomorrowBox.getSummary().toString().contains(midnightText));

        // The main screen warns that night mode is active.
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        String warning = main.getString(R.string.night_mode_active_warning);
        boolean warned = false;
        // The warning need not be the latest dialog, so every shown dialog is searched. Dialogs
        // with no standard message view are skipped by the null check.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            warned |= message != null && message.getText().toString().contains(warning);
        }
        assertTrue(warned);
    }

    @Test
    public void extrasBackupThenRestoreReturnsTheSettings() {
        // Backup and restore need storage access, so both permissions are granted here. The next
        // test covers the case without them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CydeRoExtrasActivity page = Robolectric.buildActivity(CydeRoExtrasActivity.class).setup().get();
        // One value each of int, string, long and boolean makes the round trip cover every type
        // written.
        prefs().edit().putInt("TEXT_COLOR_KEY", Color.GREEN).putString("LED_POSITION", "CUSTOM")
                .putLong("updateNightModeMondayStart", 1234567890123L).putBoolean("SHOW_TIME_KEY", true).commit();
        // Copying into a new map freezes the snapshot, so later edits to the preferences cannot
        // change it.
        Map<String, ?> before = new HashMap<>(prefs().getAll());

        click(page, "BACKUP_PREFS_KEY");
        // Confirming the backup dialog writes the file; idling lets that work finish.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing everything, changing the colour and adding a key makes the final check prove
        // that restore replaces the whole set. Red must turn back to green, and ADDED_LATER must
        // disappear.
        prefs().edit().clear().putInt("TEXT_COLOR_KEY", Color.RED).putString("ADDED_LATER", "x").commit();
        shadowOf(app).clearNextStartedActivities();
        click(page, "RESTORE_PREFS_KEY");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Map equality compares every key and value, so any extra, missing or changed entry fails.
        assertEquals(before, new HashMap<>(prefs().getAll()));
        // The app restarts on its launcher screen with the restored settings.
        assertEquals(CydeRoMainActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void extrasStorageActionsWithoutPermissionAskForItAndRestoreWithoutBackupSaysSo() {
        CydeRoExtrasActivity page = Robolectric.buildActivity(CydeRoExtrasActivity.class).setup().get();
        click(page, "BACKUP_PREFS_KEY");
        // No storage permission is granted, so no confirm dialog appears; the page asks for the
        // write permission instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        click(page, "DEBUG_LOG_KEY");
        // Without write permission the debug-log tap leaves the value false. The last test grants
        // write permission and sees it stored as true.
        assertFalse(prefs().getBoolean("DEBUG_LOG_KEY", false));

        // Read permission alone is enough to reach the restore dialog. With no backup to read, the
        // restore reports it by a toast.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(page, "RESTORE_PREFS_KEY");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.no_export_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extrasForegroundLightThemeAndDebugLogAreStored() {
        // Write permission is granted so the debug-log toggle below is accepted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CydeRoExtrasActivity page = Robolectric.buildActivity(CydeRoExtrasActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        // The foreground setting must be stored, restart the main service and show a dialog.
        click(page, "RUN_IN_FOREGROUND_KEY");
        assertTrue(prefs().getBoolean("RUN_IN_FOREGROUND_KEY", false));
        assertEquals(CydeRoMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(latestDialog().isShowing());

        click(page, "DEBUG_LOG_KEY");
        assertTrue(prefs().getBoolean("DEBUG_LOG_KEY", false));

        shadowOf(app).clearNextStartedActivities();
        click(page, "CYDERO_LIGHT_THEME_KEY");
        assertTrue(prefs().getBoolean("CYDERO_LIGHT_THEME_KEY", false));
        // Moving the main looper 600 ms ahead runs work posted with a delay up to that long, after
        // which the main activity must have been started.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(CydeRoMainActivity.class, classOf(shadowOf(app).getNextStartedActivity()));
    }
}
