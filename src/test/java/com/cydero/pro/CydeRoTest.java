/*
 * Checks the application's start-up in Robolectric. The manifest's application class must be
 * CydeRo, ACRA must be initialised with a mail sender and a crash notification, and the backup
 * folder must exist. A second test raises an exception through ACRA, fires the crash
 * notification's send action, and inspects the mail intent that reaches a fake mail app registered
 * with the shadow package manager.
 */
package com.cydero.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.acra.ACRA;
import org.acra.config.Configuration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.MailSenderConfiguration;
import org.acra.config.NotificationConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import app.common.LedUtils;

@RunWith(RobolectricTestRunner.class)
public class CydeRoTest {

    @Test
    public void appStartsWithCrashReportingAndBackupFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application named in the manifest, so this checks that the
        // manifest points at CydeRo.
        assertTrue(app instanceof CydeRo);
        assertTrue(ACRA.isInitialised());
        assertTrue(LedUtils.getBackupDirectory().isDirectory());
        // The mail sender and the crash notification are configured from CydeRo's annotations.
        int found = 0;
        // A new builder on the application reads the configuration from CydeRo's annotations
        // again, giving plugin configurations the test can inspect.
        for (Configuration plugin : new CoreConfigurationBuilder(app).build().pluginConfigurations()) {
            if (plugin instanceof MailSenderConfiguration) {
                assertEquals("crash-reports@app.example", ((MailSenderConfiguration) plugin).mailTo());
                assertEquals("ErrorCydeRoPro.txt", ((MailSenderConfiguration) plugin).reportFileName());
                found++;
            } else if (plugin instanceof NotificationConfiguration) {
                assertEquals(app.getString(R.string.crash_title), ((NotificationConfiguration) plugin).title());
                found++;
            }
        }
        // Counting both types makes the test fail when a plugin is missing, not only when a found
        // one holds wrong values.
        assertEquals(2, found);
    }

    @Test
    public void sendButtonOfTheCrashNotificationStartsTheMailApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mailApp = new ComponentName("com.example.mailer", "com.example.mailer.Compose");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The fake mail app gets two filters, mailto SENDTO and SEND_MULTIPLE with message/rfc822,
        // so that ACRA's mail sender can resolve it when it builds the mail intent.
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addCategory(Intent.CATEGORY_DEFAULT);
        mailTo.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, mailTo);
        IntentFilter withFiles = new IntentFilter(Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
        withFiles.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mailApp, withFiles);

        // handleException reports without rethrowing; idling lets the crash notification be
        // posted.
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash"));
        ShadowLooper.idleMainLooper();
        Notification crash = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.crash_title), crash.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent send = null;
        for (Notification.Action action : crash.actions) {
            // The send action is picked by the action of the intent saved in its PendingIntent. If
            // none matches, send stays null and send.send() throws NullPointerException.
            if ("org.acra.intent.send".equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) send = action.actionIntent;
        }
        send.send();
        ShadowLooper.idleMainLooper();

        // The mail app gets the address, the subject and the report file, readable through ACRA's provider.
        Intent mail = shadowOf(app).getNextStartedActivity();
        // The intent is addressed to the registered app's package.
        assertEquals(mailApp.getPackageName(), mail.getPackage());
        Uri report = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("ErrorCydeRoPro.txt", report.getLastPathSegment());
        // getType answering text/plain shows that the attachment URI resolves through a registered
        // content provider.
        assertEquals("text/plain", app.getContentResolver().getType(report));
        assertArrayEquals(new String[]{"crash-reports@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.crash_report_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
