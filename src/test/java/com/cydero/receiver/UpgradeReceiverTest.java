package com.cydero.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cydero.service.CydeRoMainService;
import com.cydero.service.CydeRoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

import app.common.LedUtils;

/** Job 9: after the app is replaced the services are restarted. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest {

    @Test
    public void ownReplacementRestartsTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(CydeRoMainService.class.getName(), restart.getComponent().getClassName());
        assertEquals("ACTION_RESTART_SERVICES", restart.getStringExtra("ACTION_TO_PERFORM"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CydeRoService.class)));
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        Robolectric.buildService(CydeRoMainService.class, restart).create().startCommand(0, 1).destroy();
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());
    }

    @Test
    public void anotherPackageReplacedOnlyAsksForUiUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(LedUtils.getBooleanPref(app, "UPDATE_UI"));
    }
}
