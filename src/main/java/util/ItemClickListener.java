package util;

import android.view.View;

/**
 * Told when a row of an {@link AppSelectionAdapter} is tapped or long-pressed.
 */
public interface ItemClickListener {

    void onItemClick(int position, View view);

    /** Returns true when the long press is consumed. */
    boolean onItemLongClick(int position, View view);
}
