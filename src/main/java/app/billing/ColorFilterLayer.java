/*
 * Draws a stroked shape whose paint color comes from a keyframe animation and whose color filter
 * can be overridden at runtime through a value callback. The constructor passes the stroke shape's
 * cap, join, miter limit, opacity, width and dash settings to the base class. It then builds the
 * color animation, subscribes this object to its updates and registers it with the layer.
 * addValueCallback swaps the color-filter animation held by the layer, and draw copies both
 * animated values into the inherited paint before the base class draws.
 */
package app.billing;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

public class ColorFilterLayer extends StrokeContentBase {
    public final String name;
    public final boolean hidden;
    public final AnimationLayer layer;
    public final KeyframeAnimation colorAnimation;
    public KeyframeAnimation colorFilterAnimation;

    public ColorFilterLayer(AnimatedDrawable lottieDrawable, AnimationLayer layer, StrokeShape strokeShape) {
        super(lottieDrawable, layer, strokeShape.getCapType().toPaintCap(), strokeShape.getJoinType().toPaintJoin(), strokeShape.getMiterLimit(),
            strokeShape.getOpacity(), strokeShape.getWidth(), strokeShape.getLineDashPattern(), strokeShape.getDashOffset());
        this.layer = layer;
        this.name = strokeShape.getName();
        this.hidden = strokeShape.isHidden();
        colorAnimation = strokeShape.getColor().createAnimation();
        // This object listens for color updates, and the animation is also added to the layer, the
        // same pairing used for the filter animation below.
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public void addValueCallback(Object property, ComponentCollection callback) {
        super.addValueCallback(property, callback);
        // Color callbacks go to the existing color animation, which is never replaced; filter
        // callbacks replace a whole animation object.
        if (property == AnimationProperty.COLOR) {
            colorAnimation.setValueCallback(callback);
        } else if (property == AnimationProperty.COLOR_FILTER) {
            // The previous filter animation is taken off the layer first, so replacing or clearing
            // a callback leaves no extra animation registered.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                // The callback is wrapped as an animation so it is listened to and registered with
                // the layer the same way as the keyframe color.
                colorFilterAnimation = new ValueCallbackAnimation(callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        // Hidden shapes draw nothing and leave the paint untouched.
        if (hidden) {
            return;
        }
        // The cast assumes the animation made from the shape's color is a ColorAnimation.
        paint.setColor(((ColorAnimation) colorAnimation).getIntValue());
        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
        }
        super.draw(canvas, matrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }
}
