package app.billing;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.ViewUtils;

public abstract class FocusKeyboardUtil {
	/**
	 * Hides the soft keyboard once focus has left all of the provided EditTexts,
	 * keeping it open while focus moves between them, and shows the keyboard
	 * for the first EditText.
	 *
	 * @param editTexts The EditText views to manage focus for
	 */
	public static void setupKeyboardOnFocus(EditText... editTexts) {
		// An empty call attaches nothing and focuses nothing. Returning here also avoids indexing
		// editTexts[0].
		if (editTexts.length == 0) {
			return;
		}

		// Listener that will be attached to all EditTexts
		View.OnFocusChangeListener listener = (v, hasFocus) -> {
			// If any of our EditTexts have focus, do nothing (keyboard stays open)
			for (EditText editText : editTexts) {
				if (editText.hasFocus()) {
					return;
				}
			}

			// If none of our EditTexts have focus, hide the keyboard
			ViewUtils.hideKeyboard(v);
		};

		// Attach the same listener to all EditTexts
		for (EditText editText : editTexts) {
			editText.setOnFocusChangeListener(listener);
		}

		// Show keyboard immediately for the first EditText
		ViewUtils.requestFocusAndShowKeyboard(editTexts[0]);
	}
}
