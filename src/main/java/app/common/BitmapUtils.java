package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;

import java.util.Collection;
import java.util.List;

/**
 * Small checks on texts and collections, text joining, dp to pixel conversion and the entries'
 * own pictures.
 */
public final class BitmapUtils {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isBlankText(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Joins the items with the separator, e.g. ["a", "b"] with "/" gives "a/b". A null or empty
     * list gives emptyText.
     */
    public static CharSequence joinWith(List<String> items, String separator, String emptyText) {
        if (isEmpty(items)) {
            return emptyText;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * Converts dp to whole pixels for the display of the context.
     */
    public static int toPixels(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The entry's own picture stored by AppConfigHelper, or null when it has none.
     */
    public static Bitmap getPicture(Context context, String key) {
        String encoded = LedUtils.getPrefs(context).getString(KeyUtils.getPictureKey(key), "");
        if (isNullOrEmpty(encoded)) {
            return null;
        }
        byte[] png = Base64.decode(encoded, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
