/*
 * Robolectric tests of the launcher start and the main screen. Helpers build the activity from the
 * package's launch intent, find a showing AlertDialog by its message text, drain intent queues to
 * check a class was started, lay the RecyclerView out at 1080×6000 so every row exists as a child,
 * and find a row by its label. Most tests start with launchAccepted, which accepts the app-reading
 * prompt that fills the list, then drive rows, dialogs and drawer items. They check stored prefs,
 * started intents and statics such as CydeRoMainActivity.currentTest.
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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;
import com.cydero.service.ScreenReceiverService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.LedUtils;
import x.ColorPickerDialog;

/**
 * Jobs 1, 2 and 4: the launcher start, the main screen (list, switches, colours, removal, drawer,
 * add dialog, prompts) and the test blink from a list row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /** Starts the manifest's launcher activity as Android would. */
    static CydeRoMainActivity launch() {
        // Uses the application context because the activity does not exist yet.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the manifest's launch intent, so the test fails if no
        // launcher activity is declared.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so start-up prompts and launches have
        // happened when this returns.
        return Robolectric.buildActivity(CydeRoMainActivity.class, intent).setup().get();
    }

    /** The showing dialog whose message contains the given text, or null. */
    static AlertDialog dialog(Activity act, int message) {
        // Checks isShowing so a dialog that has been shown and then dismissed does not match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Custom dialogs have no standard message view, so a null text is skipped rather than
            // matched.
            TextView text = d.findViewById(android.R.id.message);
            // Uses contains, so a message with more text around the resource string still matches.
            // A match that is not an AlertDialog would fail the cast.
            if (d.isShowing() && text != null && text.getText().toString().contains(act.getString(message)))
                return (AlertDialog) d;
        }
        return null;
    }

    /** Whether one of the intents that next() hands out starts the class. */
    static boolean started(java.util.function.Supplier<Intent> next, Class<?> cls) {
        // Loops until the supplier returns null, so the queue is fully drained even after a match,
        // and later checks start from an empty queue.
        boolean found = false;
        for (Intent i; (i = next.get()) != null; )
            found |= i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        return found;
    }

    /** Lays the list out tall enough for every row. */
    static RecyclerView layout(RecyclerView rv) {
        // Runs pending main-looper work, such as adapter updates, before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView only creates children for rows that fit, so the 6000 px exact height makes
        // every row a child that row() can scan.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    static void click(AlertDialog d, int button) {
        // Idles after the click so work posted by the button listener has run before the caller
        // asserts.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and accepts the app-reading prompt, which fills the list. */
    static CydeRoMainActivity launchAccepted() {
        CydeRoMainActivity act = launch();
        // If the app-reading prompt is not showing, dialog() returns null and this throws.
        click(dialog(act, R.string.allow_app_reading), AlertDialog.BUTTON_POSITIVE);
        return act;
    }

    /** The list row with this label, laid out, or null. */
    static View row(CydeRoMainActivity act, CharSequence label) {
        // Lays out again on every call so the children reflect the adapter's current contents, for
        // example after a colour change or a removal.
        RecyclerView rv = layout(act.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // contentEquals compares the label's characters whatever CharSequence type the
            // TextView holds.
            if (label.toString().contentEquals(((TextView) child.findViewById(R.id.appItemLabel)).getText()))
                return child;
        }
        return null;
    }

    static void installApp(String packageName, CharSequence label) {
        // A minimal enabled package with a plain label, installed into the shadow package manager
        // so the app sees it as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Centre pixel of the row's colour icon; it fails if the icon is not a BitmapDrawable.
     */
    static int centerPixel(View row) {
        Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.appItemIcon)).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void launcherOpensMainScreenWhichFillsDefaultsAndStartsTheService() {
        CydeRoMainActivity act = launch();
        assertFalse(act.isFinishing());
        // The shadow's getNextStartedService is passed as the supplier, so every service started
        // during launch is checked.
        assertTrue(started(shadowOf(act.getApplication())::getNextStartedService, CydeRoMainService.class));
        // First start: the first five colour keys get their default colours and are switched on.
        assertEquals(Color.RED, CydeRoMainActivity.getColorPref(act, "SMS_COLOR_KEY"));
        assertTrue(LedUtils.getBooleanPref(act, "GMAIL_ENABLED"));
        assertFalse(LedUtils.getBooleanPref(act, "WIFI_SIGNAL_ENABLED"));
        assertTrue(LedUtils.isScreenLedEnabled(act));
        // The news of this version open on start.
        assertTrue(started(shadowOf(act)::getNextStartedActivity, NewsActivity.class));
    }

    @Test
    public void listStaysEmptyUntilAppReadingIsAcceptedAndDecliningCloses() {
        CydeRoMainActivity declined = launch();
        // Before the prompt is answered, the adapter holds no rows.
        assertEquals(0, declined.appListAdapter.getItemCount());
        // Declining the prompt finishes the main screen.
        click(dialog(declined, R.string.allow_app_reading), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        CydeRoMainActivity act = launch();
        click(dialog(act, R.string.allow_app_reading), AlertDialog.BUTTON_POSITIVE);
        // Missed call, SMS, battery low, charging and Gmail.
        assertEquals(5, act.appListAdapter.getItemCount());
        assertNotNull(row(act, act.getString(R.string.sms_gosms_chomp_sms)));
        CydeRoMainActivity second = launch();
        // The acceptance is stored, so a second launch shows no prompt and still has five rows.
        assertNull("accepted once, not asked again", dialog(second, R.string.allow_app_reading));
        assertEquals(5, second.appListAdapter.getItemCount());
    }

    @Test
    public void rowsShowColoursAndSwitchColourAndRemovalAct() {
        CydeRoMainActivity act = launchAccepted();
        String sms = act.getString(R.string.sms_gosms_chomp_sms);
        View row = row(act, sms);
        // The row's icon shows the default red stored for SMS.
        assertEquals(Color.RED, centerPixel(row));

        // Switch off and on again.
        row.findViewById(R.id.appItemSwitch).performClick();
        // Each click on the switch flips the stored SMS_ENABLED pref.
        assertFalse(LedUtils.getBooleanPref(act, "SMS_ENABLED"));
        row.findViewById(R.id.appItemSwitch).performClick();
        assertTrue(LedUtils.getBooleanPref(act, "SMS_ENABLED"));

        // Colour: tap the colour, pick green in the picker, OK.
        row.findViewById(R.id.appItemIcon).performClick();
        // Tapping the icon opens the colour picker as the latest dialog.
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.setColor(Color.GREEN);
        // OK stores the picked colour under the entry's colour key; the row is looked up again so
        // its icon is checked after redraw.
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, CydeRoMainActivity.getColorPref(act, "SMS_COLOR_KEY"));
        assertEquals(Color.GREEN, centerPixel(row(act, sms)));

        // Removal: long press, confirm; a built-in entry is switched off and leaves the list.
        row(act, sms).performLongClick();
        // The latest dialog is the removal confirmation opened by the long press.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(LedUtils.getBooleanPref(act, "SMS_ENABLED"));
        assertNull(row(act, sms));
        // Removing one of the five built-in entries leaves four rows.
        assertEquals(4, act.appListAdapter.getItemCount());
    }

    @Test
    public void flashlightSwitchOfAnEntryIsStoredAndAsksForTheCamera() {
        CydeRoMainActivity act = launchAccepted();
        // Clicking the row opens the entry's options dialog.
        row(act, act.getString(R.string.sms_gosms_chomp_sms)).performClick();
        View flashlight = null;
        // Finds the switch labelled with the flashlight string among the dialog's touchable views;
        // if none matches, flashlight stays null and the click throws.
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables())
            if (v instanceof SwitchCompat && act.getString(R.string.flashlight).contentEquals(((SwitchCompat) v).getText())) flashlight = v;
        flashlight.performClick();
        // The stored key joins the generic flashlight prefix with the entry's colour key.
        assertTrue(LedUtils.getBooleanPref(act, "#GENERIC#_CUSTOM_FLASH_LIGHT_ENABLED_KEY_SMS_COLOR_KEY"));
        // Turning the flashlight on requests the camera permission from the activity.
        assertEquals(Manifest.permission.CAMERA, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        CydeRoMainActivity act = launchAccepted();
        ShadowActivity shadow = shadowOf(act);
        NavigationView nav = act.findViewById(R.id.nav_view);
        // Each pair is a drawer item and what it must start: a class name for in-app screens, a
        // data URI for help, rating, store, developer and mail links, and the chooser action for
        // share.
        Object[][] expected = {
                {R.id.nav_settings, CydeRoSettingsActivity.class.getName()},
                {R.id.nav_lab_settings, CydeRoLabActivity.class.getName()},
                {R.id.nav_support_me, CydeRoSupportActivity.class.getName()},
                {R.id.nav_last_notifications, NotificationAppsActivity.class.getName()},
                {R.id.nav_whatsnew, NewsActivity.class.getName()},
                {R.id.nav_help, "https://help.example/faq"},
                {R.id.nav_rate, "https://play.google.com/store/apps/details?id=com.cydero.pro"},
                {R.id.nav_buy, "https://play.google.com/store/apps/developer?id=Example+Developer"},
                {R.id.nav_send_mail, "mailto:support@app.example"},
                {R.id.nav_share, Intent.ACTION_CHOOSER},
        };
        shadow.clearNextStartedActivities();
        for (Object[] e : expected) {
            // Fires the item's action as a tap would, then reads the single intent it started.
            nav.getMenu().performIdentifierAction((Integer) e[0], 0);
            Intent started = shadow.getNextStartedActivity();
            // Chooses the component class, else the data URI, else the action, to match the forms
            // used in expected.
            String what = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getData().toString() : started.getAction();
            assertEquals(e[1], what);
        }

        // Remove ads: the billing library answers unpaid, so nothing starts and the ads flag stays.
        nav.getMenu().performIdentifierAction(R.id.nav_remove_ads, 0);
        assertNull(shadow.getNextStartedActivity());
        // Starts nothing and leaves the flag checked by LedUtils.isDisableAEnabled true.
        assertTrue(LedUtils.isDisableAEnabled(act));

        // Add: the add dialog opens.
        nav.getMenu().performIdentifierAction(R.id.nav_add_app, 0);
        // Add opens the dialog that holds the standard-add button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonAddStandard));
    }

    @Test
    public void startPromptsFollowTheStoredState() {
        // Screen LED on (first start) without overlay permission: the overlay screen is requested.
        CydeRoMainActivity act = launch();
        boolean overlay = false;
        ShadowActivity shadow = shadowOf(act);
        ShadowActivity.IntentForResult r;
        // Drains the for-result queue, looking for the overlay-permission screen started with the
        // activity's own request code.
        while ((r = shadow.getNextStartedActivityForResult()) != null)
            overlay |= Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(r.intent.getAction()) && r.requestCode == CydeRoMainActivity.REQUEST_OVERLAY_PERMISSION;
        assertTrue(overlay);
        // Notification access is missing: the warnings dialog and the listener hint show.
        assertNotNull(dialog(act, R.string.hint_notification_listener));
        // Activate in the warnings dialog turns the master switch on when it is off.
        LedUtils.putBooleanPref(act, "CYDERO_ENABLED_KEY", false);
        click(dialog(act, R.string.notification_access_disabled_warning), AlertDialog.BUTTON_POSITIVE);
        assertTrue(LedUtils.getBooleanPref(act, "CYDERO_ENABLED_KEY"));

        // Screen LED off without the manager app; a contact entry without consent; another LED app.
        LedUtils.putBooleanPref(act, "USE_SCREEN_LED_KEY", false);
        // The entry key carries the contact-specific marker, which makes the next launch ask for
        // contact-list reading.
        act.savePackageEntry("com.whatsapp#CONTACT$SPECIFIC#abc", "WhatsApp Bob");
        // A second LED app installed in the shadow package manager is expected to trigger the
        // lite-app warning.
        installApp("com.koo.lightmanager", "Light Manager");
        // Clears recorded dialogs so dialog() only finds those shown by the next launch.
        ShadowDialog.reset();
        CydeRoMainActivity next = launch();
        assertNotNull(dialog(next, R.string.install_manager_hint));
        assertNotNull(dialog(next, R.string.allow_contact_list_reading));
        assertNotNull(dialog(next, R.string.cydero_lite_warning));
    }

    @Test
    public void testButtonOfARowStartsTheTestBlinkAndItsButtonsEndIt() {
        CydeRoMainActivity act = launchAccepted();
        String sms = act.getString(R.string.sms_gosms_chomp_sms);
        // The row's test button starts a test blink for that entry.
        row(act, sms).findViewById(R.id.appItemTest).performClick();
        AlertDialog test = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(test.isShowing());
        assertTrue(((TextView) test.findViewById(R.id.description)).getText().toString().startsWith(act.getString(R.string.shutdown_screen_to_test_the_led)));
        // The test state holds the entry's colour key and its current colour, red.
        assertEquals("SMS_COLOR_KEY", CydeRoMainActivity.currentTest.packageName);
        assertEquals(Color.RED, CydeRoMainActivity.currentTest.color);
        // The screen goes off during the test: the service's screen receiver opens the LED screen.
        Robolectric.buildService(CydeRoMainService.class).create();
        // Clears earlier started services so the next one read is the receiver's.
        shadowOf(act.getApplication()).clearStartedServices();
        // Marks the screen as off before sending the broadcast.
        shadowOf(act.getSystemService(android.os.PowerManager.class)).setIsInteractive(false);
        shadowOf(act.getApplication()).clearNextStartedActivities();
        act.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idles the main looper so the registered receiver handles the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screenOff = shadowOf(act.getApplication()).getNextStartedService();
        // Builds the receiver's service and runs onHandleIntent directly with the started intent.
        Robolectric.buildService(ScreenReceiverService.class, screenOff).create().get().onHandleIntent(screenOff);
        Intent led = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(BlinkActivity.class.getName(), led.getComponent().getClassName());
        // The LED screen intent carries the test colour under COLOR_KEY.
        assertEquals(Color.RED, led.getIntExtra("COLOR_KEY", 0));
        // The positive button ends the test and clears currentTest.
        click(test, AlertDialog.BUTTON_POSITIVE);
        assertNull(CydeRoMainActivity.currentTest);

        // "Use screen LED": also cleared, and the screen LED settings open with a toast.
        row(act, sms).findViewById(R.id.appItemTest).performClick();
        assertNotNull(CydeRoMainActivity.currentTest);
        shadowOf(act).clearNextStartedActivities();
        // The negative button also clears the test state and opens the screen-LED settings with a
        // toast.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(CydeRoMainActivity.currentTest);
        assertEquals(CydeRoScreenLEDSettingsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(act.getString(R.string.activate_screen_led), ShadowToast.getTextOfLatestToast());
    }
}
