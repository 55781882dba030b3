package unnamed;

import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3f;

/** Sets of search directions: cones round an axis, without near repeats. */
public final class DirectionUtil {

    /** Directions closer than this angle (radians) count as one. */
    private static final double SAME_ANGLE = Math.toRadians(1.0);

    private DirectionUtil() {
    }

    /**
     * Adds the unit form of the direction unless the list holds one within a degree of it (or of its
     * opposite, when ignoreSign). True if added.
     */
    public static boolean addDistinct(Vector2 direction, List<Vector2> list, boolean ignoreSign) {
        Vector2 d = new Vector2((Vector3f) direction);
        if (d.lengthSquared() == 0f) {
            return false;
        }
        d.normalize();
        double cos = Math.cos(SAME_ANGLE);
        for (Vector2 other : list) {
            double dot = d.dot(other);
            if (dot >= cos || (ignoreSign && -dot >= cos)) {
                return false;
            }
        }
        return list.add(d);
    }

    /**
     * Unit directions on rings round the axis (null: +z) at the angles angle * k / steps, k = 1 ..
     * steps, 8 * k on ring k; with the axis itself first when withAxis.
     */
    public static List<Vector2> createCone(int steps, Vector2 axis, double angle, boolean withAxis) {
        Vector3f a = axis != null ? new Vector3f(axis) : new Vector3f(0f, 0f, 1f);
        a.normalize();
        Vector3f u = new Vector3f();
        u.cross(a, Math.abs(a.z) < 0.9f ? new Vector3f(0f, 0f, 1f) : new Vector3f(1f, 0f, 0f));
        u.normalize();
        Vector3f v = new Vector3f();
        v.cross(a, u);
        List<Vector2> cone = new ArrayList<>();
        if (withAxis) {
            cone.add(new Vector2(a));
        }
        for (int k = 1; k <= steps; k++) {
            double tilt = angle * k / steps;
            int count = 8 * k;
            for (int i = 0; i < count; i++) {
                double turn = 2.0 * Math.PI * i / count;
                double s = Math.sin(tilt);
                double cu = s * Math.cos(turn);
                double cv = s * Math.sin(turn);
                double ca = Math.cos(tilt);
                cone.add(new Vector2((float) (ca * a.x + cu * u.x + cv * v.x), (float) (ca * a.y + cu * u.y + cv * v.y),
                        (float) (ca * a.z + cu * u.z + cv * v.z)));
            }
        }
        return cone;
    }
}
