/*
 * Adapts an Initializer to a Callable: each call runs initialize and then returns null.
 */
package app.billing;

import java.util.concurrent.Callable;

public final class InitializerCallable implements Callable {
    public final Initializer initializer;

    public InitializerCallable(Initializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final Object call() {
        this.initializer.initialize();
        return null;
    }
}
