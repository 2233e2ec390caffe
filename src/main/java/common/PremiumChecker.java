package common;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Whether the user bought the in-app product that unlocks the app.
 */
public final class PremiumChecker {

    /** The product the main screen sells ("remove ads"). */
    public static final String PREMIUM_PRODUCT_ID = "remove_ads_i_manage_it";

    private PremiumChecker() {
    }

    /**
     * Asks the billing library's record of purchases, which only a purchase completed through
     * the billing service writes. Without such a purchase the answer is false.
     */
    public static boolean isPremium(Context context) {
        BillingProcessor billing = BillingProcessor.newBillingProcessor(context, AppSettings.getLicenseKey(), null);
        try {
            return billing.isPurchased(PREMIUM_PRODUCT_ID);
        } finally {
            billing.release();
        }
    }
}
