/*
 * Adapts a java.util.function.UnaryOperator to the j$ UnaryOperator interface by holding it and
 * forwarding each call to it; Function results produced by the delegate are wrapped again through
 * Function$VivifiedWrapper.convert.
 */
package j$.util.function;

public final class UnaryOperator$VivifiedWrapper implements UnaryOperator {
    final java.util.function.UnaryOperator delegate;

    private UnaryOperator$VivifiedWrapper(java.util.function.UnaryOperator function) {
        this.delegate = function;
    }

    /**
     * @return wrapper for {@code f}, or null if {@code f} is null
     */
    public static UnaryOperator convert(java.util.function.UnaryOperator f) {
        if (f == null) return null;
        return new UnaryOperator$VivifiedWrapper(f);
    }

    @Override
    public final Function andThen(Function function) {
        // The argument goes through E.a before reaching the delegate, and the delegate's composed
        // function is wrapped again for the caller.
        return Function$VivifiedWrapper.convert(delegate.andThen(E.a(function)));
    }

    @Override
    public final Object apply(Object o) {
        return delegate.apply(o);
    }

    @Override
    public final Function compose(Function function) {
        return Function$VivifiedWrapper.convert(delegate.compose(E.a(function)));
    }

    @Override
    public final boolean equals(Object o) {
        // Unwrapping another wrapper lets two wrappers compare by their delegates, and hashCode
        // uses the delegate's hash to stay consistent with this.
        return delegate.equals(o instanceof UnaryOperator$VivifiedWrapper ? ((UnaryOperator$VivifiedWrapper)o).delegate : o);
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }
}
