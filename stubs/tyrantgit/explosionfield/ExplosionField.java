/*
 * Stand-in for the ExplosionField view library (not served by any registry here). It offers only
 * what the app calls: attach2Window and explode. A view "explodes" into coloured particles taken
 * from its own pixels, which fly apart and fade while the view shrinks away.
 */
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent view over the whole window that draws the particles of exploding views.
 */
public class ExplosionField extends View {

    /** Length of one explosion in milliseconds. */
    public static final long DURATION = 800L;

    /** Particles per row and per column of an exploding view. */
    public static final int GRID = 12;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds a new field over the activity's window content and returns it.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /**
     * Breaks the view into particles at its place on the screen and makes the view itself shrink
     * and fade away.
     */
    public void explode(final View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] own = new int[2];
        getLocationOnScreen(own);
        int[] target = new int[2];
        view.getLocationOnScreen(target);
        bounds.offsetTo(target[0] - own[0], target[1] - own[1]);
        final Burst burst = new Burst(snapshot(view), bounds);
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (Float) animation.getAnimatedValue();
                if (burst.progress >= 1f) {
                    bursts.remove(burst);
                }
                invalidate();
            }
        });
        animator.start();
        view.animate().setDuration(DURATION / 2).scaleX(0f).scaleY(0f).alpha(0f).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            burst.draw(canvas, paint);
        }
    }

    private Bitmap snapshot(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The particles of one exploding view.
     */
    private final class Burst {
        final int count = GRID * GRID;
        final float[] startX = new float[count];
        final float[] startY = new float[count];
        final float[] speedX = new float[count];
        final float[] speedY = new float[count];
        final int[] color = new int[count];
        final float size;
        float progress;

        Burst(Bitmap bitmap, Rect bounds) {
            float cellW = bounds.width() / (float) GRID;
            float cellH = bounds.height() / (float) GRID;
            size = Math.max(2f, Math.min(cellW, cellH));
            float reach = Math.max(bounds.width(), bounds.height());
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    int i = row * GRID + col;
                    startX[i] = bounds.left + col * cellW;
                    startY[i] = bounds.top + row * cellH;
                    float dx = startX[i] - bounds.centerX();
                    float dy = startY[i] - bounds.centerY();
                    float length = (float) Math.max(1.0, Math.hypot(dx, dy));
                    float push = reach * (0.5f + random.nextFloat());
                    speedX[i] = dx / length * push;
                    speedY[i] = dy / length * push;
                    int px = Math.min(bitmap.getWidth() - 1, (int) ((col + 0.5f) * bitmap.getWidth() / GRID));
                    int py = Math.min(bitmap.getHeight() - 1, (int) ((row + 0.5f) * bitmap.getHeight() / GRID));
                    color[i] = bitmap.getPixel(px, py);
                }
            }
        }

        void draw(Canvas canvas, Paint paint) {
            int alpha = (int) (255 * (1f - progress));
            float gravity = size * 40f * progress * progress;
            for (int i = 0; i < count; i++) {
                if (color[i] >>> 24 == 0) {
                    continue;
                }
                paint.setColor(color[i]);
                paint.setAlpha(Math.min(alpha, color[i] >>> 24));
                float x = startX[i] + speedX[i] * progress;
                float y = startY[i] + speedY[i] * progress + gravity;
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
    }
}
