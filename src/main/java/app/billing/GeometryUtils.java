package app.billing;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public abstract class GeometryUtils {
    /**
     * Holds the previous vertex while buildPath runs; one instance shared by every call.
     */
    public static final PointF scratchPoint = new PointF();

    public static PointF add(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }

    /**
     * If min exceeds max the result is min, e.g. clampFloat(5, 3, 1) is 3.
     */
    public static float clampFloat(float f, float f2, float f3) {
        return Math.max(f2, Math.min(f3, f));
    }

    public static int clampInt(int i, int i2, int i3) {
        return Math.max(i2, Math.min(i3, i));
    }

    public static boolean inRange(float f, float f2, float f3) {
        return f >= f2 && f <= f3;
    }

    /**
     * Rounds toward negative infinity: floorDiv(-7, 2) is -4 where -7 / 2 is -3. A zero divisor
     * throws ArithmeticException.
     */
    public static int floorDiv(int i, int i2) {
        int i3 = i / i2;
        if (((i ^ i2) < 0) && i % i2 != 0) {
            i3--;
        }
        return i3;
    }

    public static int floorModFloat(float f, float f2) {
        // Both values are truncated toward zero first, so 2.9f acts as 2.
        return floorModInt((int) f, (int) f2);
    }

    public static int floorModInt(int i, int i2) {
        // The result takes the divisor's sign: floorModInt(-7, 2) = -7 - (-4 * 2) = 1.
        return i - (floorDiv(i, i2) * i2);
    }

    public static void buildPath(PathShape pathShape, Path path) {
        path.reset();
        PointF vertex = pathShape.getInitialPoint();
        path.moveTo(vertex.x, vertex.y);
        scratchPoint.set(vertex.x, vertex.y);
        for (int i = 0; i < pathShape.getCurves().size(); i++) {
            CubicSegment cubiveCurve = (CubicSegment) pathShape.getCurves().get(i);
            PointF cp1 = cubiveCurve.getControlPoint1();
            PointF cp2 = cubiveCurve.getControlPoint2();
            vertex = cubiveCurve.getVertex();
            // A cubic whose first control sits on the start point and second on the end point is a
            // straight line, so it is drawn with lineTo.
            if (cp1.equals(scratchPoint) && cp2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, vertex.x, vertex.y);
            }
            scratchPoint.set(vertex.x, vertex.y);
        }
        if (pathShape.isClosed()) {
            path.close();
        }
    }

    public static float lerp(float f, float f2, float f3) {
        // f3 is the fraction: 0 gives f, 1 gives f2.
        return f + (f3 * (f2 - f));
    }

    public static int lerpInt(int i, int i2, float f) {
        // Truncates toward zero, e.g. lerpInt(0, 10, 0.55f) is 5.
        return (int) (((float) i) + (f * ((float) (i2 - i))));
    }

    public static void collectMatching(ComponentTree componentTree, int i, List list, ComponentTree componentTree2, ComponentDescriptor componentDescriptor) {
        // Adds the resolved descriptor only when the tree matches its name at index i.
        if (componentTree.matchesAt(componentDescriptor.getName(), i)) {
            list.add(componentTree2.append(componentDescriptor.getName()).resolve(componentDescriptor));
        }
    }
}
