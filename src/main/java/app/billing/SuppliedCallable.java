package app.billing;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Callables;

import java.util.concurrent.Callable;

public final class SuppliedCallable implements Callable {
    public final Callable callable;
    public final Supplier supplier;

    public SuppliedCallable(Supplier supplier2, Callable callable2) {
        this.supplier = supplier2;
        this.callable = callable2;
    }

    @Override
    public final Object call() {
        return Callables.a(this.supplier, this.callable);
    }
}
