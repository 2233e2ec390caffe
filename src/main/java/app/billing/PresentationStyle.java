/*
 * Lists two presentation styles, and allValues returns a new array on each call.
 */
package app.billing;

public enum PresentationStyle {
    BOTTOM_SHEET,
    DIALOG;

    public static final PresentationStyle[] allValues() {
        return new PresentationStyle[]{BOTTOM_SHEET, DIALOG};
    }
}
