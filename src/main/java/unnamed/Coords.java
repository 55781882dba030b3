package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix4d;

/**
 * Static helpers for coordinates: points and vectors from entered numbers, applying and
 * building placement transforms, the conversion of y-up models into the z-up world, and the
 * text of points and transforms.
 * <p>
 * Saved and entered coordinates are the world's own (x east, y north, z up), so the import and
 * export conversions keep the values and only copy them.
 */
public final class Coords {

    /** Turns a y-up model into the z-up world: a quarter turn about x (y goes to z, z to -y). */
    public static final Matrix2 AXIS_CONVERSION = new Matrix2(new double[] {
            1, 0, 0, 0,
            0, 0, -1, 0,
            0, 1, 0, 0,
            0, 0, 0, 1});

    private Coords() {
    }

    public static Transform identity() {
        return Angles.identity();
    }

    /** The placement of a scene that is not fixed yet: the identity. */
    public static Matrix2 getDefault() {
        return Angles.identity();
    }

    /** A scan pose built in world axes as a placement transform (a copy). */
    public static Matrix2 convert(Matrix2 pose) {
        return new Transform(pose);
    }

    public static Point33 point(double x, double y, double z) {
        return new Point33(x, y, z);
    }

    public static Point33 point33(double x, double y, double z) {
        return new Point33(x, y, z);
    }

    public static Vector3 vector3(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    public static Vector3 toVector3(double x, double y, double z) {
        return new Vector3(x, y, z);
    }

    /** The inverse of m. */
    public static Matrix2 invert(Matrix2 m) {
        return Angles.invert(m);
    }

    /** p moved by the transform m (a copy). */
    public static Point33 transform(Point33 p, Matrix2 m) {
        return apply(p, m);
    }

    /** The point in saved coordinates (a copy, see the class comment). */
    public static Point34 exportPoint(Point34 p) {
        return p == null ? null : new Point34(p);
    }

    /** The saved point in world coordinates (a copy, see the class comment). */
    public static Point34 importPoint(Point34 p) {
        return p == null ? null : new Point34(p);
    }

    /** The transform in saved coordinates (a copy, see the class comment). */
    public static Transform exportTransform(Transform t) {
        return t == null ? null : new Transform(t);
    }

    /** The saved transform in world coordinates (a copy, see the class comment). */
    public static Transform importTransform(Transform t) {
        return t == null ? null : new Transform(t);
    }

    /** p moved by the transform m (a copy; p itself for a null m). */
    public static Point33 apply(Point33 p, Matrix2 m) {
        Point33 r = new Point33(p);
        if (m != null) {
            m.transform(r);
        }
        return r;
    }

    /** p moved by the transform m, in double precision. */
    public static Point33 applyTransform(Point34 p, Matrix2 m) {
        Point33 r = new Point33(p);
        if (m != null) {
            m.transform(r);
        }
        return r;
    }

    /** Turns v in place onto the coordinate axis nearest its direction, keeping its length and sense. */
    public static void snap(Vector3 v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        double length = v.length();
        if (ax >= ay && ax >= az) {
            v.set(Math.signum(v.x) * length, 0.0, 0.0);
        } else if (ay >= az) {
            v.set(0.0, Math.signum(v.y) * length, 0.0);
        } else {
            v.set(0.0, 0.0, Math.signum(v.z) * length);
        }
    }

    /**
     * The placement that scales by scale (per axis) about origin and then moves: to the given
     * position (origin goes there) when custom, else by the offset. The coordinate systems are
     * those of the world (see the class comment).
     */
    public static Matrix2 build(boolean custom, Point33 position, Vector3 offset, Vector3 origin, Vector3 scale,
                                Options options, InputSource2 target, InputSource2 source) {
        Vector3 o = origin != null ? origin : new Vector3();
        Vector3 s = scale != null ? scale : new Vector3(1.0, 1.0, 1.0);
        Vector3 move = new Vector3();
        if (custom && position != null) {
            move.sub(position, o);
        } else if (offset != null) {
            move.set(offset);
        }
        return Angles.buildMatrix(move.x, move.y, move.z, 0.0, o.x, o.y, o.z, 0.0, 0.0, 0.0, s.x, s.y, s.z);
    }

    /** The text of p: "x y z"; "" for null. */
    public static String format(Point33 p) {
        return p == null ? "" : p.x + " " + p.y + " " + p.z;
    }

    /**
     * The text of m: its three axis columns when axes is set, then its translation when
     * translation is set; the numbers separated by spaces.
     */
    public static String format(Matrix4d m, boolean axes, boolean translation) {
        if (m == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int c = axes ? 0 : 3; c < (translation ? 4 : 3); c++) {
            for (int r = 0; r < 3; r++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(m.getElement(r, c));
            }
        }
        return sb.toString();
    }
}
