package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.common.LedUtils;

/**
 * Sends the user to the store to buy the full version, as the main screen's "buy" entry does.
 */
public final class PurchaseHelper {

    /** The store page the main screen's "buy" entry opens. */
    public static final String BUY_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";

    private PurchaseHelper() {
    }

    /**
     * True when an installed app can open the store page.
     */
    public static boolean canStartPurchase(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BUY_URL));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /**
     * Opens the store page; nothing happens when no app can open it.
     */
    public static void startPurchase(Activity activity) {
        LedUtils.openUrl(activity, BUY_URL);
    }
}
