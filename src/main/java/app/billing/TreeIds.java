/*
 * Exposes the lifecycle runtime's view_tree_lifecycle_owner view id through a static field.
 */
package app.billing;

import androidx.lifecycle.runtime.R;

public abstract class TreeIds {
    public static int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
}
