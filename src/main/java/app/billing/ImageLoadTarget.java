/*
 * Callbacks an image load target receives: the loaded resource, data ready with a transition,
 * failure, clearing, placeholder and error drawables, plus storing its request.
 */
package app.billing;

import android.graphics.drawable.Drawable;

public interface ImageLoadTarget extends TargetLifecycle {
	void onBitmapLoaded(TargetCallback resource);
	void onDataReady(Object model, TransitionEffect transition);
	void onLoadFailed(Drawable errorDrawable);
	void onResourceCleared(TargetCallback placeholder);
	void onPlaceholderSet(Drawable placeholder);
	void setRequestCallback(LoadRequest request);
	LoadRequest getRequestCallback();
	void onErrorSet(Drawable errorDrawable);
}
