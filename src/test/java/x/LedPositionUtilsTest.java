package x;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LED preview stays on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LedPositionUtilsTest {

    private View led(int size) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        return view;
    }

    @Test
    public void movesStopAtTheEdges() {
        Point screen = new Point(1000, 2000);
        View view = led(100);

        LedPositionUtils.setXLeftBounded(view, -50);
        assertEquals(0f, view.getTranslationX(), 0f);
        LedPositionUtils.setXRightBounded(view, 950, screen);
        assertEquals(900f, view.getTranslationX(), 0f);
        LedPositionUtils.setYTopBounded(view, -1);
        assertEquals(0f, view.getTranslationY(), 0f);
        LedPositionUtils.setYBottomBounded(view, 1990, screen);
        assertEquals(1900f, view.getTranslationY(), 0f);
        LedPositionUtils.setYBottomBounded(view, 500, screen);
        assertEquals(500f, view.getTranslationY(), 0f);
    }

    @Test
    public void keepInsideScreenPullsAGrownLedBack() {
        Point screen = new Point(1000, 2000);
        View view = led(100);
        view.setTranslationX(900);
        view.setTranslationY(1900);
        view.getLayoutParams().width = 150;
        view.getLayoutParams().height = 150;

        LedPositionUtils.keepInsideScreen(view, screen);

        assertEquals(850f, view.getTranslationX(), 0f);
        assertEquals(1850f, view.getTranslationY(), 0f);
    }
}
