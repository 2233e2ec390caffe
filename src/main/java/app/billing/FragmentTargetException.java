package app.billing;

import androidx.fragment.app.Fragment;

/**
 * Describes an attempt to set a target fragment with a request code for a fragment.
 */
public final class FragmentTargetException extends FragmentException {

	public final Fragment targetFragment;
	public final int requestCode;

	/**
	 * Keeps the target and the request code as fields, so handlers can read them without parsing
	 * the message.
	 */
	public FragmentTargetException(Fragment fragment, Fragment targetFragment, int requestCode) {
		super(fragment, "Attempting to set target fragment " + targetFragment + " with request code "
				+ requestCode + " for fragment " + fragment);
		this.targetFragment = targetFragment;
		this.requestCode = requestCode;
	}
}
