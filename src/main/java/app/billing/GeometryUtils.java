/*
 * Static math helpers for points, clamping, range checks, floored division and modulo,
 * interpolation, and building an android Path from a shape of cubic segments. buildPath walks the
 * segments in order and keeps the previous vertex in the shared scratchPoint, so concurrent calls
 * share that one point.
 */
package app.billing;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public abstract class GeometryUtils {
    public static final PointF scratchPoint = new PointF();

    public static PointF add(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }

    public static float clampFloat(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean inRange(float value, float min, float max) {
        return value >= min && value <= max;
    }

    public static int floorDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        // Division truncates toward zero, so when the signs differ and there is a remainder the
        // quotient drops by one. For example, -7 / 2 gives -3, which is adjusted to -4.
        if (((dividend ^ divisor) < 0) && dividend % divisor != 0) {
            quotient--;
        }
        return quotient;
    }

    public static int floorModFloat(float dividend, float divisor) {
        // Both arguments are truncated to int first, so 7.9 and 2.5 are computed as 7 mod 2.
        return floorModInt((int) dividend, (int) divisor);
    }

    public static int floorModInt(int dividend, int divisor) {
        // The result takes the divisor's sign: -7 mod 3 is -7 - (-3 * 3) = 2.
        return dividend - (floorDiv(dividend, divisor) * divisor);
    }

    public static void buildPath(PathShape pathShape, Path path) {
        path.reset();
        PointF vertex = pathShape.getInitialPoint();
        path.moveTo(vertex.x, vertex.y);
        scratchPoint.set(vertex.x, vertex.y);
        for (int i = 0; i < pathShape.getCurves().size(); i++) {
            CubicSegment cubicCurve = (CubicSegment) pathShape.getCurves().get(i);
            PointF cp1 = cubicCurve.getControlPoint1();
            PointF cp2 = cubicCurve.getControlPoint2();
            vertex = cubicCurve.getVertex();
            // A segment whose first control point sits on the previous vertex and whose second
            // sits on its own vertex is straight, so it becomes a lineTo.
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

    public static float lerp(float start, float end, float fraction) {
        // 0 gives start, 1 gives end.
        return start + (fraction * (end - start));
    }

    public static int lerpInt(int start, int end, float fraction) {
        // The cast truncates: lerpInt(0, 10, 0.25f) computes 2.5 and returns 2.
        return (int) (start + (fraction * (end - start)));
    }

    public static void collectMatching(ComponentTree componentTree, int i, List list, ComponentTree componentTree2, ComponentDescriptor componentDescriptor) {
        if (componentTree.matchesAt(componentDescriptor.getName(), i)) {
            list.add(componentTree2.append(componentDescriptor.getName()).resolve(componentDescriptor));
        }
    }
}
