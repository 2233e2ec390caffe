package com.cydero.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List and array helpers of CydeRoMainService that the app.common helpers do not have.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Splits at each separator, e.g. "pkg#CONTACT$SPECIFIC#key" at '#' gives [pkg,
     * CONTACT$SPECIFIC, key]. With trim each part is trimmed; with omitEmpty empty parts are left
     * out. A null text gives an empty list.
     */
    public static List<String> split(String text, char separator, boolean trim, boolean omitEmpty) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end);
            if (trim) {
                part = part.trim();
            }
            if (!omitEmpty || part.length() > 0) {
                parts.add(part);
            }
            start = end + 1;
        }
        return parts;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }
}
