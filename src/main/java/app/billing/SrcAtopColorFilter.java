/*
 * Tints drawn content with a single color using SRC_ATOP, so its transparency stays unchanged.
 */
package app.billing;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

@SuppressWarnings("deprecation")
public class SrcAtopColorFilter extends PorterDuffColorFilter {
	public SrcAtopColorFilter(int color) {
		super(color, PorterDuff.Mode.SRC_ATOP);
	}
}
