/*
 * Keyframe-based transform with a mutable scale factor that stays 0.85 until setScale changes it.
 */
package app.billing;

public class ScaleTransform extends TransformBase {
    public float scale = 0.85f;

    public ScaleTransform(Keyframe... keyframeArr) {
        super(keyframeArr);
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
