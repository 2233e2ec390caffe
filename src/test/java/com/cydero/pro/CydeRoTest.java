package com.cydero.pro;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.LedUtils;

@RunWith(RobolectricTestRunner.class)
public class CydeRoTest {

    @Test
    public void appStartsWithCrashReportingAndBackupFolder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CydeRo);
        assertTrue(ACRA.isInitialised());
        assertTrue(LedUtils.getBackupDirectory().isDirectory());
    }
}
