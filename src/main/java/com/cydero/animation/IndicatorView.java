/*
 * Draws a ring-shaped level indicator: an optional full-circle track, then a start arc spanning
 * the configured angles, then a level arc on top whose sweep is a share of that span. setAngles
 * should run before setBatteryLevel, because the level sweep is computed from sweepAngle at call
 * time and is not rescaled when the angles change later.
 */
package com.cydero.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    public float startAngle = 0.0f;
    public float sweepAngle = 360.0f;

    public int trackColor = Color.BLUE;
    /**
     * Level arc sweep in whole degrees, derived in setBatteryLevel.
     */
    public int levelSweep = 0;

    public Paint trackPaint = new Paint();
    public Paint levelPaint = new Paint();
    public Paint startPaint = new Paint();

    public RectF bounds = new RectF();

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Only trackColor is tested here, not the paint's own colour.
        if (trackColor != Color.TRANSPARENT) {
            canvas.drawArc(bounds, 0.0f, 360.0f, false, trackPaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, false, startPaint);
        // Drawn after the start arc so the level sits on top. Until setBatteryLevel runs, the
        // sweep is 0.
        canvas.drawArc(bounds, startAngle, levelSweep, false, levelPaint);

        canvas.restore();
    }

    public void setRadius(float radius) {
    }

    public void setPosition(int x, int y) {
    }

    public void setStrokeWidth(float width) {
    }

    public void setAngles(float startAngle, float sweep) {
        this.startAngle = startAngle;
        sweepAngle = sweep;
    }

    public void setBatteryLevel(int percent) {
        // The product is computed in float before truncation, e.g. 33 percent of a 270 sweep gives
        // 89.1, stored as 89.
        levelSweep = (int)(percent * sweepAngle / 100);
    }

    public void setColors(int start, int sweep, int track) {
        trackColor = track;
    }

}
