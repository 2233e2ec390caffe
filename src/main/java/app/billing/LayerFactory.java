/*
 * Declares one factory method that builds drawable content for a given layer.
 */
package app.billing;

public interface LayerFactory {
    DrawContent createLayer(AnimatedDrawable lottieDrawable, ParseContext parseContext, AnimationLayer layer);
}
