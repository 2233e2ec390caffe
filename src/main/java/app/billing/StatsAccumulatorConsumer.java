/*
 * Implements BiConsumer by casting its arguments to StatsAccumulator and Number and handing them
 * to Stats.b; andThen only delegates to the interface default.
 */
package app.billing;

import com.google.common.math.Stats;
import com.google.common.math.StatsAccumulator;

import java.util.function.BiConsumer;

public final class StatsAccumulatorConsumer implements BiConsumer {
    @Override
    public final void accept(Object accumulator, Object value) {
        Stats.b((StatsAccumulator) accumulator, (Number) value);
    }

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
