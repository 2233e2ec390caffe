/*
 * A ValueSource that returns the int fixed at construction and frees nothing on release.
 */
package app.billing;

public final class FixedValue implements ValueSource {
    public final int value;

    public FixedValue(int value) {
        this.value = value;
    }

    @Override
    public void release() {}

    @Override
    public int getValue() {
        return value;
    }
}
