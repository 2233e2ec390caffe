/*
 * Static wrapper that views an object array as a fixed-size List.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtils {
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }
}
