/*
 * Cloneable base wrapping one ValueObject state, initialised from FalseMatcher.getFactory().
 * Equality and hash code come from that state alone.
 */
package app.billing;

public abstract class StateHolder implements Cloneable {
    public ValueObject state;

    public StateHolder() {
        this.state = FalseMatcher.getFactory();
    }

    @Override
    public final StateHolder clone() {
        try {
            // Object.clone copies fields shallowly, so a clone shares the same state object.
            return (StateHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final ValueObject getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StateHolder)) {
            return false;
        }
        return ValueUtils.equal(this.state, ((StateHolder) obj).state);
    }

    @Override
    public int hashCode() {
        ValueObject valueObject = this.state;
        if (valueObject != null) {
            return valueObject.hashCode();
        }
        // A null state hashes to 0.
        return 0;
    }
}
