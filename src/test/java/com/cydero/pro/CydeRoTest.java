package com.cydero.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.acra.ACRA;
import org.acra.config.Configuration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.MailSenderConfiguration;
import org.acra.config.NotificationConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.LedUtils;

@RunWith(RobolectricTestRunner.class)
public class CydeRoTest {

    @Test
    public void appStartsWithCrashReportingAndBackupFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CydeRo);
        assertTrue(ACRA.isInitialised());
        assertTrue(LedUtils.getBackupDirectory().isDirectory());
        // The mail sender and the crash notification are configured from CydeRo's annotations.
        int found = 0;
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
        assertEquals(2, found);
    }
}
