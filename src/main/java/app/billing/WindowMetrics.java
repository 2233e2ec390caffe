/*
 * Describes a window by its bounds, kept in a BoundsHolder. The Rect constructor wraps the rect in
 * a holder, and getBounds converts back through toRect on each call. Equality needs the same
 * runtime class and equal holders via ValueChecks, and hashCode uses only the holder, so the two
 * agree.
 */
package app.billing;

import android.graphics.Rect;

public final class WindowMetrics {
    public final BoundsHolder bounds;

    public final Rect getBounds() {
        return bounds.toRect();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other != null)
                && ValueChecks.areEqual(WindowMetrics.class, other.getClass())
                && ValueChecks.areEqual(bounds, ((WindowMetrics) other).bounds);
    }

    public int hashCode() {
        return bounds.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WindowMetrics");
        sb.append(" { bounds: " + getBounds() + " }");
        return sb.toString();
    }

    public WindowMetrics(Rect _bounds) {
        this(new BoundsHolder(_bounds));
    }

    public WindowMetrics(BoundsHolder _bounds) {
        ValueChecks.checkNotNullParameter(_bounds, "_bounds");
        bounds = _bounds;
    }
}
