package app.billing;

public class AspectRatio {
    public float height;
    public float width;

    public AspectRatio() {
        this(1.0f, 1.0f);
    }

    public AspectRatio(float f, float f2) {
        this.width = f;
        this.height = f2;
    }

    /**
     * Uses exact float equality, so a NaN width or height never matches.
     */
    public boolean matches(float f, float f2) {
        return this.width == f && this.height == f2;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float f, float f2) {
        this.width = f;
        this.height = f2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getWidth());
        sb.append("x");
        sb.append(getHeight());
        return sb.toString();
    }
}
