/*
 * Function that unboxes an Integer input into an OptionalInt.
 */
package app.billing;

import java.util.OptionalInt;
import java.util.function.Function;

public final class IntOptionalFunction implements Function {
    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }

    @Override
    public final Object apply(Object obj) {
        // A null input throws NullPointerException on unboxing, and a non-Integer input throws
        // ClassCastException.
        return OptionalInt.of((Integer) obj);
    }
}
