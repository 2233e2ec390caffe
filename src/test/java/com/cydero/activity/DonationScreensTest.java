/*
 * Robolectric tests for the lab, support and news screens. fromMainScreen builds the main
 * activity, selects a drawer item and returns the intent it started; the test builds the target
 * screen from that intent and passes the screen's own billingProcessor to
 * assertDonationsAnswerUnpaid. startedNews drains the started-activity queue looking for a news
 * intent, which lets the news test check that news opens on the first start and not once seen.
 */
package com.cydero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.cydero.pro.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 11: lab and support screens with donation buttons (billing answers unpaid), news screen. */
@RunWith(RobolectricTestRunner.class)
public class DonationScreensTest {

    /**
     * Parallel to PRODUCTS: button i is checked against product id i, so both arrays must keep the
     * same length and order.
     */
    private static final int[] BUTTONS = {R.id.donate2, R.id.donateAbo, R.id.donate5, R.id.donate10, R.id.donate30, R.id.donate50};
    private static final String[] PRODUCTS = {"donation2.5", "donation_abo_1", "donation5", "donation10", "donation30", "donation50"};

    /**
     * Robolectric's application, used for the started-activity queue and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent fromMainScreen(int navItem) {
        CydeRoMainActivity main = Robolectric.buildActivity(CydeRoMainActivity.class).setup().get();
        // Clears the main screen's own start-up launches (such as news) so the next started
        // activity is the one the drawer item opened.
        shadowOf(app).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the drawer listener directly with the menu item, as a tap on the item would.
        main.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Every donation button is shown; tapping it starts no purchase and records none. */
    private void assertDonationsAnswerUnpaid(Activity screen, BillingProcessor billing) {
        // Empties the queue so the final null check only sees activities started by these clicks.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = screen.findViewById(BUTTONS[i]);
            assertTrue(button.isShown());
            button.performClick();
            // Idles the main looper so work posted by the click handler runs before the billing
            // state is read.
            ShadowLooper.idleMainLooper();
            assertFalse(billing.isPurchased(PRODUCTS[i]));
            assertFalse(billing.isSubscribed(PRODUCTS[i]));
        }
        // None of the six clicks may have started a purchase screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(billing.listOwnedProducts().isEmpty());
    }

    @Test
    public void labAndSupportShowDonationButtonsAndPurchasesAnswerUnpaid() {
        Intent lab = fromMainScreen(R.id.nav_lab_settings);
        assertEquals(CydeRoLabActivity.class.getName(), lab.getComponent().getClassName());
        CydeRoLabActivity labScreen = Robolectric.buildActivity(CydeRoLabActivity.class, lab).setup().get();
        assertDonationsAnswerUnpaid(labScreen, labScreen.billingProcessor);

        Intent support = fromMainScreen(R.id.nav_support_me);
        assertEquals(CydeRoSupportActivity.class.getName(), support.getComponent().getClassName());
        CydeRoSupportActivity supportScreen = Robolectric.buildActivity(CydeRoSupportActivity.class, support).setup().get();
        assertDonationsAnswerUnpaid(supportScreen, supportScreen.billingProcessor);
    }

    private Intent startedNews() {
        Intent news = null;
        // Drains the whole queue, keeping the last news intent, and returns null when none was
        // started; the queue is always left empty.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && NewsActivity.class.getName().equals(next.getComponent().getClassName())) {
                news = next;
            }
        }
        return news;
    }

    @Test
    public void newsShowsOnFirstStartUntilSeenAndOpensLab() throws Exception {
        // The first main-screen start in a fresh test, which is expected to open news.
        Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        Intent news = startedNews();
        assertNotNull(news);
        NewsActivity newsScreen = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        // The installed versionName from the package manager; the news title must end with a space
        // followed by it.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(newsScreen.getTitle().toString().endsWith(" " + version));

        shadowOf(app).clearNextStartedActivities();
        // Clicks the options-menu entry through the activity shadow; it must start the lab screen.
        shadowOf(newsScreen).clickMenuItem(R.id.labs_entry);
        assertEquals(CydeRoLabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Seen once, the news no longer opens with the main screen.
        Robolectric.buildActivity(CydeRoMainActivity.class).setup();
        assertNull(startedNews());
    }
}
