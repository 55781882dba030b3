package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Helpers on lists of points: reversing a ring, the normal of a polygon and the mean of points. */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    /** The list with its items from index start on in reverse order (the ones before stay). */
    public static <T> List<T> reverse(List<T> list, int start) {
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result.subList(Math.max(0, start), result.size()));
        return result;
    }

    /** The unit normal of the polygon through the points (Newell's method), or null when it has none. */
    public static Vector3 normalOf(List<?> points) {
        if (points == null || points.size() < 3) return null;
        Vector3 n = new Vector3();
        for (int i = 0; i < points.size(); i++) {
            double[] a = coords(points.get(i)), b = coords(points.get((i + 1) % points.size()));
            n.x += (a[1] - b[1]) * (a[2] + b[2]);
            n.y += (a[2] - b[2]) * (a[0] + b[0]);
            n.z += (a[0] - b[0]) * (a[1] + b[1]);
        }
        if (n.lengthSquared() <= 1e-24) return null;
        n.normalize();
        return n;
    }

    /** The normal of the plane through the points (see normalOf). */
    public static Vector3 fitNormal(List<?> points) {
        return normalOf(points);
    }

    public static Vector3 computeNormal(List<?> points) {
        return normalOf(points);
    }

    /** The mean of the points, or null for none. */
    public static Point33 centroid(List<?> points) {
        if (points == null || points.isEmpty()) return null;
        Point33 c = new Point33();
        for (Object p : points) {
            double[] a = coords(p);
            c.x += a[0];
            c.y += a[1];
            c.z += a[2];
        }
        c.scale(1.0 / points.size());
        return c;
    }

    /** The length of the polyline through the points in order. */
    public static double totalWeight(List<?> points) {
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = coords(points.get(i - 1)), b = coords(points.get(i));
            length += Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
        }
        return length;
    }

    private static double[] coords(Object p) {
        if (p instanceof Tuple3d t) return new double[] {t.x, t.y, t.z};
        Tuple3f t = (Tuple3f) p;
        return new double[] {t.x, t.y, t.z};
    }
}
