/*
 * Holds a mutable width and height pair, defaulting to 1 by 1, with exact float comparison and a
 * WIDTHxHEIGHT text form.
 */
package app.billing;

public class AspectRatio {
    public float height;
    public float width;

    public AspectRatio() {
        this(1.0f, 1.0f);
    }

    public AspectRatio(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean matches(float width, float height) {
        // Compares with ==, so values that differ only by rounding do not match.
        return this.width == width && this.height == height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // For example, width 16 and height 9 give "16.0x9.0".
        StringBuilder sb = new StringBuilder();
        sb.append(getWidth());
        sb.append("x");
        sb.append(getHeight());
        return sb.toString();
    }
}
