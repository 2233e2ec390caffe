/*
 * Function that casts its input to a Map.Entry and returns the result of passing that entry to
 * ImmutableMultimap.a.
 */
package app.billing;

import com.google.common.collect.ImmutableMultimap;

import java.util.Map;
import java.util.function.Function;

public final class EntryToMultimapFunction implements Function {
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
        // Any input that is not a Map.Entry throws ClassCastException here.
        return ImmutableMultimap.a((Map.Entry) obj);
    }
}
