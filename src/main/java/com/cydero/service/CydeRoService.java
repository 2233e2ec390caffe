/*
 * Turns incoming notifications into LED indications and draws the LED overlay window. Below API
 * 18, accessibility events feed handleNotification directly. From API 18 the notification listener
 * calls the same static method. handleNotification walks an ordered chain of preference checks.
 * The first matching branch builds a LedConfig and hands it to BlinkActivity.handleNotification,
 * while findMatchingAppKey and handleContactNotification supply label-specific and
 * contact-specific keys. onServiceConnected must run before showLedOverlay, because it fills the
 * static windowManager and appContext that the overlay needs.
 */
package com.cydero.service;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.cydero.activity.BlinkActivity;
import com.cydero.activity.CydeRoMainActivity;
import com.cydero.pro.R;

import java.lang.reflect.Field;

import app.common.BitmapUtils;
import app.common.KeyUtils;
import app.common.LedConfig;
import app.common.LedUtils;
import common.LicenseHelper;
import androidx.core.content.ContextCompat;

public class CydeRoService extends AccessibilityService {
    /**
     * Started in onCreate and quit in onDestroy, so the thread lives exactly as long as the
     * service.
     */
    public HandlerThread handlerThread = null;

    /**
     * The shade pull-down check runs for every qualifying event, including ones that are not
     * notifications, before the class-name filter below stops them.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // This only applies below JELLY_BEAN_MR2. From API 18 on, notifications arrive through
        // CydeRoNotificationService.
        if (event != null && event.getPackageName() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String packageName = (String) event.getPackageName();
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED &&
                    event.getPackageName().equals("com.android.systemui")) {
                // the notification bar was pulled down
                if (event.getClassName().equals("com.android.systemui.statusbar.phone.PhoneStatusBar$ExpandedDialog") ||
                        event.getClassName().equals("android.widget.FrameLayout") ||
                        event.getClassName().equals("com.android.systemui.statusbar.StatusBarService$ExpandedDialog")) {
                    // The LED is stopped and cleared only while the screen is on, so a matching
                    // event with the screen off leaves it running.
                    if (LedUtils.isScreenOn(this)) {
                        BlinkActivity.stopAndClearLed(this, "onAccessibilityEvent - type: " + event.getEventType() + " class: " + event.getClassName());

                        LedUtils.logDebug(this, "Notification bar pull down, clear all notifications");
                    }
                }
            }

            // Only events whose class name is android.app.Notification carry the Notification as
            // parcelable data; every other event ends here.
            if (!LedUtils.equalsNullSafe("android.app.Notification", event.getClassName())) {
                return;
            }
            // The event's text list is flattened with toString and passed as the ticker text.
            handleNotification((Notification) event.getParcelableData(),
                    event.getText().toString(), this, packageName);
        }
    }

    public void onInterrupt() {
    }

    public void onCreate() {
        super.onCreate();
        // Must exist before use by anything that posts to it; onDestroy quits it without waiting
        // for queued work.
        handlerThread = new HandlerThread("AccessibilityService");
        handlerThread.start();
    }

    public void onDestroy() {
        handlerThread.quit();
        super.onDestroy();
    }

    public void onServiceConnected() {
        // Stores the window manager and this service as the static context. Until this runs,
        // showLedOverlay returns without drawing anything.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        appContext = this;
        Field windowTokenField;
        try {
            // Reads the mWindowToken field declared on AccessibilityService's superclass through
            // reflection; the value read is not kept. Any exception, such as a missing field, is
            // printed and the connection carries on.
            Class<?> superclass = AccessibilityService.class.getSuperclass();
            if (superclass != null) {
                windowTokenField = superclass.getDeclaredField("mWindowToken");
                windowTokenField.setAccessible(true);
                windowTokenField.get(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks through numbered sub-keys of the package's base key for one whose label occurs in
     * text, ignoring case. Suffix 1 is always tried; later suffixes are tried only while
     * KeyUtils.isAppAdded reports them. For base key B with B1 and B2 added, B1 and B2 are
     * checked, B3 is not added, and null is returned. A null text or an empty label never matches.
     */
    public static String findMatchingAppKey(String packageName, Notification notification, String text, Context context) {
        int index = 1;
        String baseKey = KeyUtils.getBaseKey(packageName);
        String key = baseKey + index;
        do {
            String label = KeyUtils.getLabelForKey(key, context);
            if (!BitmapUtils.isNullOrEmpty(label) &&
                    (text != null && text.toLowerCase().contains(label.toLowerCase()))) {
                return key;
            }

            key = baseKey + (++index);
        } while (KeyUtils.isAppAdded(key, context));
        return null;
    }

    /**
     * Always removes any earlier overlay first. A colour of -2 uses the app icon from
     * CydeRoMainService, -4 uses the icon from LedUtils, and any other value draws a colour
     * circle. All three images are requested at size 50.
     */
    public static void showLedOverlay(int color, String packageName) {
        // A static call made before onServiceConnected does nothing.
        if (windowManager == null) {
            return;
        }

        // Only one overlay exists at a time. The previous view is detached and forgotten before
        // any other step, so even the removal-only colour below clears it.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        // this value only removes the overlay
        if (color == 8122018) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View blinkNewLayout = inflater.inflate(R.layout.blink_new_layout_custom_accessiblity, null);

        // Offsets of the image inside the overlay window, read from preferences with 0 as the
        // default. They are applied as view translations, not as a window position.
        int x = LedUtils.getIntPrefOrString(appContext, "CUSTOM_LED_POS_X9", 0);
        int y = LedUtils.getIntPrefOrString(appContext, "CUSTOM_LED_POS_Y9", 0);

        ImageView newLayoutImage = blinkNewLayout.findViewById(R.id.newLayoutImage1);
        Bitmap bitmap;
        if (color == -2) {
            bitmap = CydeRoMainService.getAppIconBitmap(packageName, 50, false, appContext);
        } else if (color == -4) {
            bitmap = LedUtils.getAppIconBitmap(appContext, packageName, 50);
        } else {
            bitmap = CydeRoMainService.getColorCircleBitmap(color, 50, appContext, false);
        }

        newLayoutImage.setImageBitmap(bitmap);

        newLayoutImage.setTranslationX(x);
        newLayoutImage.setTranslationY(y);
        int width = LedUtils.getIntPrefOrString(appContext, "CUSTOM_LED_WIDTH9", 40);
        width = BitmapUtils.toPixels(width, appContext);
        // The stored height, default 40, goes through BitmapUtils.toPixels before it sizes the
        // window below.
        int height = LedUtils.getIntPrefOrString(appContext, "CUSTOM_LED_HEIGHT9", 40);
        height = BitmapUtils.toPixels(height, appContext);

        // The width fills the parent. The height is the scaled LED height plus 20, so a scaled
        // height of 120 gives 140. The not-touchable and not-focusable flags let touches pass
        // through to the app underneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, height + 20, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top gravity pins the window to the top edge of the screen, so the image translations are
        // measured from there.
        layoutParams.gravity = Gravity.TOP;

        // From API 28, short-edges cutout mode lets this top-anchored window extend into a display
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Recorded before the view is added, so the next call can remove this exact view.
        overlayView = blinkNewLayout;
        windowManager.addView(blinkNewLayout, layoutParams);
        windowManager.updateViewLayout(blinkNewLayout, layoutParams);
    }

    /**
     * Drops this app's own notifications, then tries branches in a fixed order where the first
     * match wins. A package with its own enabled key therefore never reaches the fixed-package
     * branches further down. Each lighting branch reads a colour preference, builds a LedConfig
     * carrying the message and passes it to BlinkActivity.handleNotification with true.
     */
    public static void handleNotification(Notification notification,
                                          CharSequence tickerText, Context context, String packageName) {
        if (LedUtils.equalsNullSafe(packageName, context.getPackageName())) {
            return;
        }
        // Unsupported devices get a dummy LED and have the next stored notification shown, and
        // processing still continues with the matching below.
        if (LedUtils.isUnsupportedDevice(context)) {
            BlinkActivity.sendDummyLed(context);
            CydeRoMainService.showNextNotification(CydeRoMainService.getNotifications(), context, false);
        }

        // The text used for history, label matching and the LED message comes from
        // LedUtils.getNotificationText, not from the tickerText argument.
        String message = LedUtils.getNotificationText(notification, context);

        // Licensed installs record every notification in history. Matching below continues
        // regardless.
        if (LicenseHelper.isLicensed(context)) {
            LedConfig ledConfig = new LedConfig(0, packageName, packageName);
            ledConfig.setMessage(message);
            BlinkActivity.saveNotificationToHistory(ledConfig, context);
        }

        // A label-specific sub-key, for example the base key with suffix 2 whose label appears in
        // the message, takes priority over the package-wide setting. This holds only if that
        // sub-key is itself enabled; otherwise the package-level branch is tried next.
        String matchingKey = findMatchingAppKey(packageName, notification, message, context);
        if (!BitmapUtils.isNullOrEmpty(matchingKey) &&
                LedUtils.getBooleanPref(context, KeyUtils.getEnabledPrefKey(matchingKey))) {
            int color = CydeRoMainActivity.getColorPref(context, KeyUtils.getColorPrefKey(matchingKey));
            LedConfig ledConfig = LedConfig.create(matchingKey, color, matchingKey);

            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        } else if (LedUtils.getBooleanPref(context, KeyUtils.getEnabledPrefKey(packageName))
                && !packageName.equals("org.thoughtcrime.securesms")) {
            int color = CydeRoMainActivity.getColorPref(context, KeyUtils.getColorPrefKey(packageName));
            LedConfig ledConfig = LedConfig.create(packageName, color, packageName);
            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        } else if (packageName.equals("com.facebook.katana")
                && LedUtils.getBooleanPref(context, "FACEBOOK_ENABLED")) {
            int color = CydeRoMainActivity.getColorPref(context, "com.facebook.katana");
            LedConfig ledConfig = LedConfig.create(packageName, color, packageName);

            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        } else if (packageName.equals("com.google.android.talk")
                && LedUtils.getBooleanPref(context, "GOOGLE_TALK_ENABLED")) {
            int color = CydeRoMainActivity.getColorPref(context, "GOOGLE_TALK_COLOR_KEY");
            LedConfig ledConfig = LedConfig.create("GOOGLE_TALK_COLOR_KEY", color, "GOOGLE_TALK_COLOR_KEY");

            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        } else if (packageName.equals("com.facebook.orca")
                && LedUtils.getBooleanPref(context, "FB_MESSENGER_ENABLED")) {
            int color = CydeRoMainActivity.getColorPref(context, "com.facebook.orca");
            LedConfig ledConfig = LedConfig.create(packageName, color, "com.facebook.orca");

            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        } else if (!packageName.equals("org.kman.AquaMail") && !packageName.equals("org.kman.AquaMail.UnlockerMarket")
                || !LedUtils.getBooleanPref(context, "org.kman.AquaMail_enabled")
                || BitmapUtils.isNullOrEmpty(notification.tickerText)) {

            // The emptiness check reads the Notification's own tickerText field, not the
            // tickerText argument.
            if (packageName.equals("com.fsck.k9")
                    && LedUtils.getBooleanPref(context, "com.fsck.k9_enabled") && !BitmapUtils.isNullOrEmpty(notification.tickerText)) {

                int color = CydeRoMainActivity.getColorPref(context, "com.fsck.k9");
                LedConfig ledConfig = LedConfig.create(packageName, color, "com.fsck.k9");

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if ((packageName.equals("com.android.email")
                    || packageName.equals("com.google.android.email"))
                    && LedUtils.getBooleanPref(context, "com.android.email_enabled")) {

                int color = CydeRoMainActivity.getColorPref(context, "com.android.email");
                LedConfig ledConfig = LedConfig.create(packageName, color, "com.android.email");

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if (packageName.equals("com.google.android.gm")
                    && LedUtils.getBooleanPref(context, "GMAIL_ENABLED")) {

                int color = CydeRoMainActivity.getColorPref(context, "GMAIL_COLOR_KEY");
                LedConfig ledConfig = LedConfig.create(packageName, color, "GMAIL_COLOR_KEY");

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if (LedUtils.getBooleanPref(context, "SMS_ENABLED") &&
                    LedUtils.isSmsPackage(packageName, context)) {

                int color = CydeRoMainActivity.getColorPref(context, "SMS_COLOR_KEY");
                LedConfig ledConfig = LedConfig.create("SMS_COLOR_KEY", color, "SMS_COLOR_KEY");

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if (LedUtils.getBooleanPref(context, "IS_MISSED_CALL_ENABLED_KEY") &&
                    LedUtils.isDialerPackage(packageName, context)) {

                int color = CydeRoMainActivity.getColorPref(context, "CALL_COLOR_KEY");
                LedConfig ledConfig = LedConfig.create("CALL_COLOR_KEY", color, "CALL_COLOR_KEY");

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if (LedUtils.getBooleanPref(context, "CALENDAR_ENABLED")
                    && LedUtils.isCalendarPackage(packageName)) {
                String key = "CALENDAR";
                int color = CydeRoMainActivity.getColorPref(context, key);
                LedConfig ledConfig = LedConfig.create(packageName, color, key);

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else if ((packageName.equals("com.nitrodesk.droid20.nitroid")
                    || packageName.equals("com.nitrodesk.nitroid")
                    || packageName.equals("com.nitrodesk.honey.nitroid")
                    || packageName.equals("com.nitrodesk.touchdownpro"))
                    && LedUtils.getBooleanPref(context, "nitrodesk_enabled")) {
                // These packages take the colour from the Notification's own ledARGB field instead
                // of a stored preference.
                LedConfig ledConfig = LedConfig.create(packageName, notification.ledARGB, packageName);

                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
            } else {

                // Notifications about the web client are logged and dropped. They are recognised
                // by an icon resource name containing notify_web_client_connected or by an exact
                // ticker text.
                if (packageName.startsWith("com.whatsapp")) {
                    String iconResName = LedUtils.getAppIconResName(context, packageName, notification.icon);
                    if (((iconResName == null || !iconResName.toLowerCase().contains("notify_web_client_connected")) &&
                            (tickerText == null || !(tickerText.toString().contentEquals("WhatsApp Web")
                                    || tickerText.toString().contentEquals("[WhatsApp Web]"))))) {

                        boolean group = false;
                        String key = "com.whatsapp";
                        // A ticker containing " @ " (space, at sign, space) is treated as a group
                        // message.
                        if ((tickerText != null) && tickerText.toString().contains(" @ ")) {
                            group = true;
                        }
                        // When group LEDs are disabled, a group message lights nothing, because
                        // the next branch accepts only non-group messages.
                        if (group && LedUtils.getBooleanPref(context, "WHATSAPP_GROUPS_ENABLED")) {
                            key = "com.whatsapp.groups";
                            int color = CydeRoMainActivity.getColorPref(context, key);
                            LedConfig ledConfig = LedConfig.create(key, color, key);

                            ledConfig.setMessage(message);
                            BlinkActivity.handleNotification(context, ledConfig, true);

                        } else if (!group && tickerText != null && !handleContactNotification(context, notification, tickerText, message, packageName)
                                && LedUtils.getBooleanPref(context, "WHATSAPP_ENABLED")) {
                            key = "com.whatsapp";
                            int color = CydeRoMainActivity.getColorPref(context, key);
                            LedConfig ledConfig = LedConfig.create(key, color, key);

                            ledConfig.setMessage(message);
                            BlinkActivity.handleNotification(context, ledConfig, true);
                        }
                    } else {
                        LedUtils.logDebug(context, "Whatsapp Web skip: "
                                + iconResName + " " + tickerText);
                        return;
                    }
                } else if (packageName.equals("ch.threema.app")) {
                    // Without a ticker or with the preference off, nothing is lit for this
                    // package.
                    if (tickerText == null || !LedUtils.getBooleanPref(context, "THREEMA_ENABLED")) {
                        return;
                    }
                    String key = "ch.threema.app";
                    int color = CydeRoMainActivity.getColorPref(context, key);
                    LedConfig ledConfig = LedConfig.create(key, color, key);

                    ledConfig.setMessage(message);
                    BlinkActivity.handleNotification(context, ledConfig, true);
                } else if (packageName.equals("org.telegram.messenger")) {
                    boolean group = false;
                    if ((tickerText != null)
                            && tickerText.toString().contains(" @ ")) {
                        group = true;
                    }
                    // A group message may light the groups key and then always returns below. A
                    // non-group message tries the contact LED first, then the app-wide key.
                    if (group && LedUtils.getBooleanPref(context, "TELEGRAM_GROUPS_ENABLED")) {
                        String key = "org.telegram.messenger.groups";
                        int color = CydeRoMainActivity.getColorPref(context, key);
                        LedConfig ledConfig = LedConfig.create(key, color, key);

                        ledConfig.setMessage(message);
                        BlinkActivity.handleNotification(context, ledConfig, true);
                    }
                    if (group || handleContactNotification(context, notification, tickerText, message, packageName)
                            || !LedUtils.getBooleanPref(context, "TELEGRAM_ENABLED")) {
                        return;
                    }
                    String key = "org.telegram.messenger";
                    int color = CydeRoMainActivity.getColorPref(context, key);
                    LedConfig ledConfig = LedConfig.create(key, color, key);

                    ledConfig.setMessage(message);
                    BlinkActivity.handleNotification(context, ledConfig, true);
                } else if (packageName.equals("org.thoughtcrime.securesms")) {
                    // Reached only because the package-level branch above skips this package. Here
                    // the contact LED is tried first, then the same package-level enabled and
                    // colour keys are used.
                    if (tickerText == null || handleContactNotification(context, notification,
                            tickerText, message, packageName)
                            || !LedUtils.getBooleanPref(context, KeyUtils.getEnabledPrefKey(packageName))) {
                        return;
                    }
                    int color = CydeRoMainActivity.getColorPref(context, KeyUtils.getColorPrefKey(packageName));
                    LedConfig ledConfig = LedConfig.create(packageName, color, packageName);

                    ledConfig.setMessage(message);
                    BlinkActivity.handleNotification(context, ledConfig, true);
                } else if ((notification.flags & Notification.FLAG_SHOW_LIGHTS) > 0) {
                    LedUtils.logDebug(context, "Show Dummy for not configured app: " + packageName);
                    BlinkActivity.sendDummyLed(context);
                }
            }
        } else {
            // Uses the shared org.kman.AquaMail colour key for both package names.
            int color = CydeRoMainActivity.getColorPref(context, "org.kman.AquaMail");
            LedConfig ledConfig = LedConfig.create(packageName, color, "org.kman.AquaMail");
            ledConfig.setMessage(message);
            BlinkActivity.handleNotification(context, ledConfig, true);
        }
    }

    /**
     * Returns true only after lighting a contact-specific LED, which tells callers to skip the
     * app-wide LED. It needs the CONTACT_READ_ALLOWED preference, false by default, and the
     * READ_CONTACTS permission not denied. The key from LedUtils.getContactSpecUri must then be
     * non-null and have its enabled preference set.
     */
    public static boolean handleContactNotification(Context context,
                                                    Notification notification, CharSequence tickerText,
                                                    CharSequence message, String packageName) {
        boolean contactReadAllowed = LedUtils.getBooleanPrefOrDefault(context, "CONTACT_READ_ALLOWED", false);
        if (contactReadAllowed && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED) {
            String contactKey = LedUtils.getContactSpecUri(context, notification, tickerText, packageName);
            boolean enabled = contactReadAllowed && LedUtils.getBooleanPref(context, KeyUtils.getEnabledPrefKey(contactKey));
            if (contactKey != null && enabled) {
                int color = CydeRoMainActivity.getColorPref(context, KeyUtils.getColorPrefKey(contactKey));
                LedConfig ledConfig = LedConfig.create(contactKey, color, contactKey);
                ledConfig.setMessage(message);
                BlinkActivity.handleNotification(context, ledConfig, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Static state filled in onServiceConnected and read by showLedOverlay. overlayView holds the
     * view currently attached to windowManager, or null when no overlay is shown.
     */
    public static WindowManager windowManager;
    public static View overlayView;
    public static Context appContext;
}
