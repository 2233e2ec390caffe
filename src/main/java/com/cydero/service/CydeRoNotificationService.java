/*
 * Receives posted and removed notifications from the system. Posted ones go on to LED matching
 * only if they are not from the system UI, not from this app and not ongoing. Removed ones clear
 * the stored LED entries for the package and for any shared key that several packages map onto.
 * Both callbacks call cancelNotifications first, before any filter, so it runs even for
 * notifications that are skipped afterwards.
 */
package com.cydero.service;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.common.LedUtils;

/**
 * Notification listener. Posted notifications go to CydeRoService.handleNotification, and
 * removed ones clear the matching stored LED entries through
 * CydeRoMainService.removeNotifications.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CydeRoNotificationService extends NotificationListenerService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        final String packageName = sbn.getPackageName();
        // This runs ahead of the package and ongoing checks, so the cancelling applies to every
        // posted notification that reaches this point.
        cancelNotifications(sbn, packageName);

        if (LedUtils.equalsNullSafe(packageName, "com.android.systemui")) {
            return;
        }

        if (LedUtils.equalsNullSafe(packageName, getPackageName())) {
            return;
        }

        // Ongoing notifications never start an LED, so entries that stay in the shade do not keep
        // a light running.
        if (sbn.isOngoing()) {
            return;
        }

        LedUtils.logDebug(this, "Notification onNotificationPosted: " + sbn);

        // tickerText may be null; handleNotification checks for that in the branches that read it.
        CydeRoService.handleNotification(sbn.getNotification(), sbn.getNotification().tickerText, this, packageName);
    }

    /**
     * NotificationManager.cancel acts on notifications posted by this app. For a package name
     * containing the given string, this clears this app's notification with the fixed id and the
     * one with the same id as the incoming notification.
     */
    public final void cancelNotifications(StatusBarNotification sbn, String packageName) {
        if (packageName.contains("ch.threema.app")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(10052009);
                notificationManager.cancel(sbn.getId());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        // This app's own notifications never clear stored LED entries when they are removed.
        if (LedUtils.containsAny(sbn.getPackageName(), new String[]{
                "com.cydero", "com.cydero.pro",
                "com.cydero.amazon", "com.cydero.amazon.pro"
        })) {
            return;
        }
        cancelNotifications(sbn, sbn.getPackageName());
        // While a call is in progress, removing a dialer notification is ignored so the call LED
        // stays stored.
        if (LedUtils.isDialerPackage(sbn.getPackageName(), this)) {
            if (CydeRoMainService.inCall) {
                LedUtils.logDebug(this, "Has current call, ignored onNotificationRemoved: " + sbn.getPackageName());
                return;
            }
        }

        // A removed notification tagged Flashlight, compared without case, leaves every stored
        // entry in place.
        if (sbn.getTag() != null && sbn.getTag().equalsIgnoreCase("Flashlight")) {
            return;
        }
        // Each of these groups clears the package name and its shared colour key together, because
        // handleNotification may have stored the entry under either one.
        if (LedUtils.containsAny(sbn.getPackageName(), new String[]{"com.google.android.gm", "GMAIL_COLOR_KEY"})) {
            CydeRoMainService.removeNotifications(this, "com.google.android.gm", "GMAIL_COLOR_KEY");
        }

        if (LedUtils.containsAny(sbn.getPackageName(), new String[]{"com.google.android.email", "com.android.email"})) {
            CydeRoMainService.removeNotifications(this, "com.google.android.email", "com.android.email");
        }

        if (LedUtils.containsAny(sbn.getPackageName(), new String[]{"com.google.android.talk", "GOOGLE_TALK_COLOR_KEY"})) {
            CydeRoMainService.removeNotifications(this, "com.google.android.talk", "GOOGLE_TALK_COLOR_KEY");
        }

        if (LedUtils.isSmsPackage(sbn.getPackageName(), this)) {
            // Any package that LedUtils treats as SMS clears the shared SMS_COLOR_KEY entry and
            // every listed SMS package at once, including the current default SMS app.
            CydeRoMainService.removeNotifications(this, "SMS_COLOR_KEY",
                    // remove the notifications of all known SMS apps
                    "com.android.mms", "android.provider.Telephony.SMS_RECEIVED", "com.enflick.android.TextNow", "com.pansi.msg",
                    "net.baychev.android.xlsmsnet", "com.samsung.appsms", "com.motorola.blur.conversations",
                    "com.concentriclivers.mms.com.android.mms", "com.motorola.quicksms", "com.iphonestyle.mms",
                    "com.sonyericsson.conversations", "com.zenkun.smsenhancer", "net.everythingandroid.smspopup",
                    "com.spiderfly.iserm.popupnotifications", "com.np.smsPopupPlus", "com.spiderfly.iserm.popupnotifications",
                    "com.np.smsPopupPlusfree", "com.jb.mms", "com.motorola.messaging", "com.samsung.android.messaging",
                    "com.android.mms", "com.google.android.apps.messaging", "com.spiderfly.iserm.popupnotifications",
                    LedUtils.getDefaultSmsPackage(this)
            );
        }

        if (LedUtils.isCalendarPackage(sbn.getPackageName())) {
            CydeRoMainService.removeNotifications(this, "CALENDAR");
        }

        if (LedUtils.isDialerPackage(sbn.getPackageName(), this)) {
            CydeRoMainService.removeNotifications(this, "CALL_COLOR_KEY");
        }
        // Whatever branches ran above, the entries stored under the exact package name are always
        // cleared last.
        CydeRoMainService.removeNotifications(this, sbn.getPackageName());
    }
}
