package x;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the LED preview on the screen. Positions are the view's translation in pixels from the
 * top-left corner, the same values the LED screen applies.
 */
public final class LedPositionUtils {

    private LedPositionUtils() {
    }

    /**
     * Moves left, but not past the left edge.
     */
    public static void setXLeftBounded(View view, float x) {
        view.setTranslationX(Math.max(0, x));
    }

    /**
     * Moves right, but not so far that the view passes the right edge.
     */
    public static void setXRightBounded(View view, float x, Point screenSize) {
        view.setTranslationX(Math.max(0, Math.min(x, screenSize.x - viewWidth(view))));
    }

    /**
     * Moves down, but not so far that the view passes the bottom edge.
     */
    public static void setYBottomBounded(View view, float y, Point screenSize) {
        view.setTranslationY(Math.max(0, Math.min(y, screenSize.y - viewHeight(view))));
    }

    /**
     * Moves up, but not past the top edge.
     */
    public static void setYTopBounded(View view, float y) {
        view.setTranslationY(Math.max(0, y));
    }

    /**
     * Pulls the view back so that it lies wholly on the screen; a view larger than the screen
     * keeps its top-left corner at 0.
     */
    public static void keepInsideScreen(View view, Point screenSize) {
        view.setTranslationX(clamp(view.getTranslationX(), screenSize.x - viewWidth(view)));
        view.setTranslationY(clamp(view.getTranslationY(), screenSize.y - viewHeight(view)));
    }

    /**
     * Clamps a position to 0..max (0 when max is negative).
     */
    public static float clamp(float position, float max) {
        return Math.max(0, Math.min(position, max));
    }

    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The x position used while none is stored: 0, the same default the LED screen reads.
     */
    public static int getDefaultX(Context context) {
        return 0;
    }

    /**
     * The size set in the layout params, or the measured size while those do not give one.
     */
    private static int viewWidth(View view) {
        int width = view.getLayoutParams() != null ? view.getLayoutParams().width : -1;
        return width >= 0 ? width : view.getWidth();
    }

    private static int viewHeight(View view) {
        int height = view.getLayoutParams() != null ? view.getLayoutParams().height : -1;
        return height >= 0 ? height : view.getHeight();
    }
}
