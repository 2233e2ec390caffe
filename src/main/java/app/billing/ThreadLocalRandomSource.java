/*
 * RandomSource backed by the calling thread's ThreadLocalRandom, so each thread gets its own
 * generator.
 */
package app.billing;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public Random getRandom() {
        Random current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
