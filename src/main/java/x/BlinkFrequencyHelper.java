/*
 * Shows a dialog for the on and off times of one package's custom blink, prefilled from what is
 * stored. On OK it writes the custom-frequency marker and both times through AppSettings, then
 * selects the custom entry in the list preference it was given. The activity supplies the
 * inflater, the dialog's context and the toast.
 */
package x;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.pro.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.KeyUtils;
import app.common.LedUtils;
import common.AppSettings;

/**
 * The custom blink choice of a blink frequency list.
 */
public final class BlinkFrequencyHelper {

    /**
     * Only static helpers; never instantiated.
     */
    private BlinkFrequencyHelper() {
    }

    /**
     * Asks for the on and off times of a custom blink. OK stores both with the custom frequency
     * for the package and selects the custom entry in the list; input that is not a number
     * changes nothing. Cancel keeps the previous choice.
     */
    public static void showFrequencyOptions(final String packageName, final ListPreference preference, final Activity activity) {
        // Inflated without a parent because the dialog takes the view through setView.
        View view = activity.getLayoutInflater().inflate(R.layout.preferencecustomled, null);
        final EditText editOn = view.findViewById(R.id.editTextLEDOn);
        final EditText editOff = view.findViewById(R.id.editTextLEDOff);
        // With nothing stored the fields show 3 for on and 1 for off.
        editOn.setText(String.valueOf(LedUtils.getIntPrefOrString(activity, KeyUtils.getBlinkFrequencyOnKey(packageName), 3)));
        editOff.setText(String.valueOf(LedUtils.getIntPrefOrString(activity, KeyUtils.getBlinkFrequencyOffKey(packageName), 1)));
        // Not cancelable, so a back press or an outside touch cannot close it; only OK or Cancel
        // end the dialog.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.custom_blink_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int on;
                        int off;
                        // Both fields are parsed before anything is written. With on "2" and off
                        // "x", none of the three settings change and the list keeps its choice.
                        try {
                            on = Integer.parseInt(editOn.getText().toString().trim());
                            off = Integer.parseInt(editOff.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(activity, R.string.invalid_value, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The marker is stored under the frequency key, so
                        // BlinkSettings.getBlinkFrequency then returns
                        // KeyUtils.CUSTOM_BLINK_FREQUENCY for this package.
                        AppSettings.putInt(activity, KeyUtils.getBlinkFrequencyKey(packageName), KeyUtils.CUSTOM_BLINK_FREQUENCY);
                        AppSettings.putInt(activity, KeyUtils.getBlinkFrequencyOnKey(packageName), on);
                        AppSettings.putInt(activity, KeyUtils.getBlinkFrequencyOffKey(packageName), off);
                        // The list value is the marker as text, so the list shows the custom entry
                        // as chosen.
                        preference.setValue(String.valueOf(KeyUtils.CUSTOM_BLINK_FREQUENCY));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
