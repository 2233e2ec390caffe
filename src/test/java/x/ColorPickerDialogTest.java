package x;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import com.cydero.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import common.AppSettings;

/**
 * The colour chosen in the picker reaches its listener, which stores it under the entry's key.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    @Test
    public void chosenColourIsStoredUnderTheKey() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        final Activity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        ColorPickerDialog dialog = new ColorPickerDialog(activity, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppSettings.putInt(activity, "TEXT_COLOR_KEY", color);
            }
        }, Color.WHITE);
        dialog.show();

        dialog.setColor(Color.BLUE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLUE, AppSettings.getPreferences(activity).getInt("TEXT_COLOR_KEY", 0));
    }
}
