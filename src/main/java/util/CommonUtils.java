package util;

/**
 * Text helper of the app pickers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The label to show and filter by: null becomes the empty text, anything else is kept.
     */
    public static String sanitize(String text) {
        return text == null ? "" : text;
    }
}
