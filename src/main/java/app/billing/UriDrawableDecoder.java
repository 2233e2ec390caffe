/*
 * Decodes android.resource URIs into bitmap resources. handles accepts only URIs with that scheme.
 * decode loads a Drawable through the resource loader and converts it with DrawableBitmaps, using
 * the bitmap store and the requested size. Both entry points cast the source to Uri, so other
 * source types throw ClassCastException.
 */
package app.billing;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class UriDrawableDecoder implements DataDecoder {
    public final ResourceDrawableLoader loader;
    public final BitmapStore bitmapStore;

    public UriDrawableDecoder(ResourceDrawableLoader loader, BitmapStore bitmapStore) {
        this.loader = loader;
        this.bitmapStore = bitmapStore;
    }

    @Override
    public Resource decode(Object source, int width, int height, LoadContext options) {
        return decodeUri((Uri) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, LoadContext options) {
        return isResourceUri((Uri) source, options);
    }


    public Resource decodeUri(Uri uri, int width, int height, LoadContext options) {
        Resource resource = loader.decodeDrawable(uri, width, height, options);
        // A null result from the loader is passed up unchanged rather than converted.
        if (resource == null) return null;
        return DrawableBitmaps.toBitmapResource(bitmapStore, (Drawable) resource.get(), width, height);
    }


    public boolean isResourceUri(Uri uri, LoadContext options) {
        // Calling equals on the constant means a URI with no scheme returns false instead of
        // throwing.
        return "android.resource".equals(uri.getScheme());
    }
}
