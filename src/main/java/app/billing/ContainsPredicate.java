/*
 * Adapts a collection into a Predicate that matches an object when the collection contains it, by
 * that collection's own contains rules. The and, negate and or overrides delegate straight to the
 * interface defaults.
 */
package app.billing;

import java.util.Collection;
import java.util.function.Predicate;

public final class ContainsPredicate implements Predicate {
    public final Collection collection;

    public ContainsPredicate(Collection collection) {
        this.collection = collection;
    }

    @Override
    public Predicate and(Predicate other) {
        return Predicate.super.and(other);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate or(Predicate other) {
        return Predicate.super.or(other);
    }

    /**
     * Null arguments and equality follow the wrapped collection's contains, e.g. a set uses equals
     * and hashCode.
     */
    public final boolean test(Object obj) {
        return collection.contains(obj);
    }
}
