/*
 * BaseLayer subclass that adds one Path instance, created with each layer.
 */
package app.billing;

import android.graphics.Path;

public abstract class PathLayer extends BaseLayer {
    public Path path = new Path();

    public PathLayer(AnimationContext lottieDrawable, LayerModel layer) {
        super(lottieDrawable, layer);
    }
}
