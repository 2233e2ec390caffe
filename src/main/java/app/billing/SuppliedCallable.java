/*
 * Callable that passes its stored Guava Supplier and Callable to Callables.a on each call and
 * returns that result.
 */
package app.billing;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;

import java.util.concurrent.Callable;

public final class SuppliedCallable implements Callable {
    public final Callable callable;
    public final Supplier supplier;

    /**
     * Both references are stored as given, with no null check.
     */
    public SuppliedCallable(Supplier supplier, Callable callable) {
        this.supplier = supplier;
        this.callable = callable;
    }

    @Override
    public final Object call() {
        return Callables.a(this.supplier, this.callable);
    }
}
