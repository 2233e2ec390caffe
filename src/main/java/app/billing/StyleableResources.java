/*
 * Index table for RecyclerView styling: each RecyclerView_* constant is the position of its
 * attribute in the RecyclerView array. So in a TypedArray obtained with that array, index 8 holds
 * layoutManager.
 */
package app.billing;

public abstract class StyleableResources {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    /**
     * The index constants point into this array, so reordering its entries without updating them
     * makes lookups read the wrong attribute.
     */
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969118, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969281, 2130969636, 2130969792, 2130969807};
}
