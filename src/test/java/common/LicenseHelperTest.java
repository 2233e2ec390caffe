package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence check answers through the licence-service stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseHelperTest {

    @Test
    public void theAppIsNotLicensedHere() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(LicenseHelper.validPackages.contains(ctx.getPackageName()));
        assertFalse(LicenseHelper.isLicensed(ctx));
    }

    @Test
    public void shareUrlIsThePlayPageOfThePackage() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("https://play.google.com/store/apps/details?id=" + ctx.getPackageName(),
                LicenseHelper.getShareUrl(ctx));
    }
}
