package util;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import app.common.LedUtils;

/**
 * Theme and action bar of the screens that have no toolbar of their own and use the window's
 * action bar (the contact list).
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The light or dark theme as LedUtils.applyTheme chooses it, in its variant with a window
     * action bar; call before super.onCreate.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(LedUtils.isLightTheme(activity) ? R.style.AppTheme_Light_ActionBar : R.style.AppTheme_ActionBar);
    }

    /**
     * Shows the up arrow in the action bar; onOptionsItemSelected then gets android.R.id.home.
     */
    public static void setupActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
