package unnamed;

import geometry.CameraState;
import geometry.Direction;
import geometry.DoubleVector;
import geometry.Locatable;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Static vector helpers on the geometry types: sums and differences of points and vectors,
 * distances, dot and cross products, line and plane intersections, projections and the
 * default axes of the world (x east, y north, z up).
 * <p>
 * A line is given by a point and a direction, a plane by a point and a normal; directions need
 * not be unit vectors. Methods that cannot give an answer (parallel line and plane, zero
 * direction) return null.
 */
public final class VectorMath {

    /** Below this squared length a direction counts as zero. */
    private static final double TINY = 1e-24;

    private VectorMath() {
    }

    // ---- reading any tuple as double components

    /** The components of a vecmath tuple (float or double) as a new double vector. */
    private static Vector3d d(Object t) {
        if (t instanceof Tuple3d) {
            return new Vector3d((Tuple3d) t);
        }
        if (t instanceof Tuple3f) {
            return new Vector3d((Tuple3f) t);
        }
        throw new IllegalArgumentException(String.valueOf(t));
    }

    private static Vector3d sub(Vector3d a, Vector3d b) {
        Vector3d r = new Vector3d();
        r.sub(a, b);
        return r;
    }

    private static Vector3d cross(Vector3d a, Vector3d b) {
        Vector3d r = new Vector3d();
        r.cross(a, b);
        return r;
    }

    private static Vector3d along(Vector3d p, Vector3d dir, double t) {
        return new Vector3d(p.x + t * dir.x, p.y + t * dir.y, p.z + t * dir.z);
    }

    private static Point33 point(Tuple3d t) {
        return t == null ? null : new Point33(t);
    }

    private static Point34 point34(Tuple3d t) {
        return t == null ? null : new Point34(t);
    }

    // ---- constants

    /** The unit x axis. */
    public static Vector2 axisX() {
        return new Vector2(1f, 0f, 0f);
    }

    /** The unit y axis. */
    public static Vector2 axisY() {
        return new Vector2(0f, 1f, 0f);
    }

    /** The unit z axis. */
    public static Vector2 axisZ() {
        return new Vector2(0f, 0f, 1f);
    }

    /** The unit x axis. */
    public static Vector2 unitX() {
        return axisX();
    }

    /** The unit y axis. */
    public static Vector2 unitY() {
        return axisY();
    }

    /** The unit z axis. */
    public static Vector2 unitZ() {
        return axisZ();
    }

    /** The unit x axis, the default reference direction. */
    public static Vector2 unitVector() {
        return axisX();
    }

    /** The world's up direction (z). */
    public static Vector3 up() {
        return new Vector3(0.0, 0.0, 1.0);
    }

    /** The world's up direction (z). */
    public static Vector3 defaultUp() {
        return up();
    }

    /**
     * The vertical of the scene graph's and the point data's coordinates: y, as in Java 3D (the
     * section tools level their frames with it and take heights as y).
     */
    public static Vector3 upVector() {
        return new Vector3(0.0, 1.0, 0.0);
    }

    /** The world's up direction (z), single precision. */
    public static Vector2 upDirection() {
        return axisZ();
    }

    /** The up direction of a photo of a vertical face: the world's z. */
    public static Vector2 photoDirection() {
        return axisZ();
    }

    /** The default orientation of a box: its first axis along world x. */
    public static Vector3 defaultOrientation() {
        return new Vector3(1.0, 0.0, 0.0);
    }

    /** The default centre: the origin. */
    public static Vector3 defaultCenter() {
        return new Vector3();
    }

    // ---- angles and numbers

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    public static double toRadians(float degrees) {
        return Math.toRadians(degrees);
    }

    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    /** An angle in degrees as radians, single precision. */
    public static float arcAngle(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /** The length of the arc that an angle in degrees spans on the unit circle. */
    public static double toDistance(double degrees) {
        return Math.toRadians(degrees);
    }

    /** A length in metres rounded to whole millimetres. */
    public static double round(double metres) {
        return Math.round(metres * 1000.0) / 1000.0;
    }

    // ---- sums and differences

    /** The point p moved by v. */
    public static Point33 add(Locatable p, Vector4 v) {
        Vector3d r = d(p);
        r.add(d(v));
        return point(r);
    }

    /** The point p moved by v. */
    public static Point33 add(Point3 p, Vector4 v) {
        Vector3d r = d(p);
        r.add(d(v));
        return point(r);
    }

    /** The point p moved back by v. */
    public static Point33 subtract(Point3 p, Vector4 v) {
        Vector3d r = d(p);
        r.sub(d(v));
        return point(r);
    }

    /** The vector a - b (from b to a). */
    public static Vector3 subtract(Point33 a, Point33 b) {
        return new Vector3(sub(d(a), d(b)));
    }

    /** The vector a - b (from b to a). */
    public static Vector3 subtract(Point3 a, Point3 b) {
        return new Vector3(sub(d(a), d(b)));
    }

    /** Moves a back by b in place: a -= b. */
    public static void subtractInPlace(Point33 a, Point33 b) {
        a.sub(b);
    }

    /** The point p moved by t. */
    public static Point33 translate(Point3 p, Tuple3 t) {
        Vector3d r = d(p);
        r.add(d(t));
        return point(r);
    }

    /** The point p moved by v. */
    public static Point33 translate(Point3 p, Vector4 v) {
        return add(p, v);
    }

    /** The point p moved by s times v. */
    public static Point33 translate(Point33 p, Vector3 v, double s) {
        return offset(p, v, s);
    }

    public static Point33 translate(Point33 p, Vector2 v, double s) {
        return offset(p, new Vector3(v), s);
    }

    /** The point p moved by s times v. */
    public static Point33 offset(Point33 p, Vector3 v, double s) {
        return point(along(d(p), d(v), s));
    }

    /** The point p moved by s times v. */
    public static Point33 offset(Point33 p, Vector3 v, float s) {
        return offset(p, v, (double) s);
    }

    /** The point p moved by s times v. */
    public static Point33 offset(Point33 p, Vector2 v, double s) {
        return point(along(d(p), d(v), s));
    }

    /** The point p moved by s times v. */
    public static Point34 offset(Point34 p, Vector2 v, double s) {
        return point34(along(d(p), d(v), s));
    }

    /** The point p moved by s times v. */
    public static Point33 sum(Point33 p, Vector3 v, double s) {
        return offset(p, v, s);
    }

    /** The point p moved by s times v. */
    public static Point33 project(Point33 p, Vector3 v, double s) {
        return offset(p, v, s);
    }

    /** The point p moved by k times t. */
    public static CameraState offsetBy(CameraState p, DoubleVector t, int k) {
        return new CameraState(along(d(p), d(t), k));
    }

    /** The point p + t * v, t from 0 (p) to 1 (p + v). */
    public static Point34 interpolate(Point34 p, Vector2 v, double t) {
        return point34(along(d(p), d(v), t));
    }

    /** A copy of v scaled by s. */
    public static Vector2 scaled(Vector2 v, float s) {
        Vector2 r = new Vector2(v);
        r.scale(s);
        return r;
    }

    /**
     * The offset from p back along the viewing vector v, towards the eye that looks at p along v:
     * the reverse of v.
     */
    public static Vector3 scaleOffset(Point33 p, Vector3 v) {
        Vector3 r = new Vector3(v);
        r.negate();
        return r;
    }

    /** The vector a - b (from b to a). */
    public static Vector3 difference(Locatable a, Locatable b) {
        return new Vector3(sub(d(a), d(b)));
    }

    /** The vector a - b (from b to a). */
    public static Vector3 difference(Point3 a, Point3 b) {
        return new Vector3(sub(d(a), d(b)));
    }

    /** The vector a - b (from b to a). */
    public static Vector3 difference(Point33 a, Point33 b) {
        return new Vector3(sub(d(a), d(b)));
    }

    /** The vector a - b (from b to a). */
    public static Vector2 difference(Point34 a, Point34 b) {
        return new Vector2(sub(d(a), d(b)));
    }

    /** The vector from a to b. */
    public static Vector3 vectorBetween(Point3 a, Point3 b) {
        return new Vector3(sub(d(b), d(a)));
    }

    /** The vector from a to b (the offset of b seen from a). */
    public static Vector2 crossProduct(Vector3 a, Vector3 b) {
        return new Vector2(sub(d(b), d(a)));
    }

    /** The middle of a and b. */
    public static Point33 midpoint(Point33 a, Point33 b) {
        Point33 r = new Point33();
        r.interpolate(a, b, 0.5);
        return r;
    }

    /** The middle of a and b. */
    public static Point34 midpoint(Point34 a, Point34 b) {
        Point34 r = new Point34();
        r.interpolate(a, b, 0.5f);
        return r;
    }

    // ---- directions

    /** The unit direction from a to b, or null when they coincide. */
    public static Vector3 direction(Point33 a, Point33 b) {
        Vector3d r = unit(sub(d(b), d(a)));
        return r == null ? null : new Vector3(r);
    }

    /** The unit direction from a to b, or null when they coincide. */
    public static Vector2 direction(Point34 a, Point34 b) {
        Vector3d r = unit(sub(d(b), d(a)));
        return r == null ? null : new Vector2(r);
    }

    /** The unit direction from a to b, or null when they coincide. */
    public static Vector2 normalOf(Point34 a, Point34 b) {
        return direction(a, b);
    }

    /** The unit direction from (ax, ay, az) to (bx, by, bz), or null when they coincide. */
    public static DoubleVector directionBetween(double ax, double ay, double az, double bx, double by, double bz) {
        Vector3d r = unit(new Vector3d(bx - ax, by - ay, bz - az));
        return r == null ? null : new DoubleVector(r);
    }

    private static Vector3d unit(Vector3d v) {
        if (v.lengthSquared() <= TINY) {
            return null;
        }
        v.normalize();
        return v;
    }

    /** The cross product a x b. */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        Vector3 r = new Vector3();
        r.cross(a, b);
        return r;
    }

    /** The cross product a x b. */
    public static Vector2 cross(Vector2 a, Vector2 b) {
        Vector2 r = new Vector2();
        r.cross(a, b);
        return r;
    }

    /** The cross product a x b, made a unit vector when normalize is set. */
    public static Vector3 crossWith(Vector2 a, Vector3 b, boolean normalize) {
        Vector3 r = new Vector3(cross(d(a), d(b)));
        if (normalize && r.lengthSquared() > 0.0) {
            r.normalize();
        }
        return r;
    }

    /** The unit vector perpendicular to both a and b (a x b), or null when they are parallel. */
    public static Vector3 perpendicular(Vector2 a, Vector3 b) {
        Vector3d r = unit(cross(d(a), d(b)));
        return r == null ? null : new Vector3(r);
    }

    /**
     * The vector v turned a quarter turn about the axis (right-handed): for v perpendicular to
     * the axis this is the unit axis x v.
     */
    public static Vector3 rotate(Vector2 axis, Vector3 v) {
        Vector3d a = unit(d(axis));
        if (a == null) {
            return new Vector3(v);
        }
        Vector3d r = cross(a, d(v));
        double along = a.dot(d(v));
        r.scaleAdd(along, a, r);
        return new Vector3(r);
    }

    // ---- dot products and angles

    public static double dot(Direction a, Direction b) {
        return d(a).dot(d(b));
    }

    public static double dot(Tuple3 a, Tuple3 b) {
        return d(a).dot(d(b));
    }

    public static double dot(Vector4 a, Vector4 b) {
        return d(a).dot(d(b));
    }

    public static double dot(Vector2 a, Vector3 b) {
        return d(a).dot(d(b));
    }

    public static double dot(Vector3 a, Vector2 b) {
        return d(a).dot(d(b));
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.dot(b);
    }

    public static double dotProduct(Vector3 a, Vector2 b) {
        return d(a).dot(d(b));
    }

    public static double dotComponents(double ax, double ay, double az, float bx, float by, float bz) {
        return ax * bx + ay * by + az * bz;
    }

    /** The length of (dx, dy, dz) along the direction (ux, uy, uz) (the dot product). */
    public static double distanceAlong(double dx, double dy, double dz, double ux, double uy, double uz) {
        return dx * ux + dy * uy + dz * uz;
    }

    /**
     * The angle in radians (0 to pi/2) between the line from (ax, ay, az) to (bx, by, bz) and the
     * axis (ux, uy, uz), either way along the axis; 0 when the points coincide.
     */
    public static double projectLength(double ax, double ay, double az, double bx, double by, double bz,
                                       float ux, float uy, float uz) {
        Vector3d m = new Vector3d(bx - ax, by - ay, bz - az);
        Vector3d u = new Vector3d(ux, uy, uz);
        double lengths = m.length() * u.length();
        if (lengths == 0.0) {
            return 0.0;
        }
        double cos = Math.min(1.0, Math.abs(m.dot(u)) / lengths);
        return Math.acos(cos);
    }

    /** The cosine of the angle between a and b, for the two tests below. */
    private static double cos(Object a, Object b) {
        Vector3d u = d(a);
        Vector3d v = d(b);
        double lengths = u.length() * v.length();
        return lengths == 0.0 ? 0.0 : u.dot(v) / lengths;
    }

    private static boolean within(double cos, double tolerance, boolean cosine) {
        return cosine ? cos >= tolerance : Math.acos(Math.min(1.0, cos)) <= tolerance;
    }

    /**
     * Whether a and b lie on parallel lines (same or opposite way) within the tolerance: the
     * cosine of the largest angle when cosine is set, else that angle in radians.
     */
    public static boolean isParallel(Vector3 a, Vector3 b, double tolerance, boolean cosine) {
        return within(Math.abs(cos(a, b)), tolerance, cosine);
    }

    /** As {@link #isParallel(Vector3, Vector3, double, boolean)}. */
    public static boolean isParallel(Vector4 a, Vector4 b, double tolerance, boolean cosine) {
        return within(Math.abs(cos(a, b)), tolerance, cosine);
    }

    /**
     * Whether a and b point the same way within the tolerance: the cosine of the largest angle
     * when cosine is set, else that angle in radians.
     */
    public static boolean isSimilar(Vector3 a, Vector3 b, double tolerance, boolean cosine) {
        return within(cos(a, b), tolerance, cosine);
    }

    // ---- distances

    public static double distance(Locatable a, Locatable b) {
        return sub(d(a), d(b)).length();
    }

    public static double distance(Point3 a, Point3 b) {
        return sub(d(a), d(b)).length();
    }

    public static double distance(Point33 a, Point33 b) {
        return a.distance(b);
    }

    public static double distance(Point34 a, Point3 b) {
        return sub(d(a), d(b)).length();
    }

    public static double distance(Point34 a, Point33 b) {
        return sub(d(a), d(b)).length();
    }

    public static double distance(Tuple3 a, Tuple3 b) {
        return sub(d(a), d(b)).length();
    }

    public static double distance(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = bx - ax;
        double dy = by - ay;
        double dz = bz - az;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static double pointDistance(double ax, double ay, double az, double bx, double by, double bz) {
        return distance(ax, ay, az, bx, by, bz);
    }

    public static double distanceBetween(Point3 a, Point3 b) {
        return distance(a, b);
    }

    public static double distanceBetween(Point34 a, Point3 b) {
        return distance(a, b);
    }

    public static double distanceTo(Point3 a, Point3 b) {
        return distance(a, b);
    }

    public static double distanceTo(Point33 a, Point3 b) {
        return sub(d(a), d(b)).length();
    }

    /** The distance of p from the line through q along dir (from q itself when dir is zero). */
    private static double toLine(Vector3d p, Vector3d q, Vector3d dir) {
        Vector3d pq = sub(p, q);
        double len2 = dir.lengthSquared();
        if (len2 <= TINY) {
            return pq.length();
        }
        return cross(pq, dir).length() / Math.sqrt(len2);
    }

    public static double distanceToLine(Point33 p, Point3 q, Vector4 dir) {
        return toLine(d(p), d(q), d(dir));
    }

    public static double distanceToLine(Point33 p, Point33 q, Vector3 dir) {
        return toLine(d(p), d(q), d(dir));
    }

    public static double distanceToLine(Point34 p, Point33 q, Vector3 dir) {
        return toLine(d(p), d(q), d(dir));
    }

    public static double distanceToLine(double px, double py, double pz, double qx, double qy, double qz,
                                        double dx, double dy, double dz) {
        return toLine(new Vector3d(px, py, pz), new Vector3d(qx, qy, qz), new Vector3d(dx, dy, dz));
    }

    public static double distanceToLine(double px, double py, double pz, float qx, float qy, float qz,
                                        float dx, float dy, float dz) {
        return toLine(new Vector3d(px, py, pz), new Vector3d(qx, qy, qz), new Vector3d(dx, dy, dz));
    }

    /**
     * The distance between the line through p0 along d0 and the line through p1 along d1 (the
     * length of their common perpendicular; for parallel lines the distance of p1 from the first
     * line). Sets closest, when given, to the point of the first line nearest the second.
     */
    public static double lineOffset(double p0x, double p0y, double p0z, double d0x, double d0y, double d0z,
                                    double p1x, double p1y, double p1z, double d1x, double d1y, double d1z,
                                    Point33 closest) {
        Vector3d p0 = new Vector3d(p0x, p0y, p0z);
        Vector3d d0 = new Vector3d(d0x, d0y, d0z);
        Vector3d p1 = new Vector3d(p1x, p1y, p1z);
        Vector3d d1 = new Vector3d(d1x, d1y, d1z);
        double[] st = closestParameters(p0, d0, p1, d1);
        Vector3d a = along(p0, d0, st[0]);
        Vector3d b = along(p1, d1, st[1]);
        if (closest != null) {
            closest.set(a);
        }
        return sub(b, a).length();
    }

    // ---- lines and planes

    /**
     * The parameters (s, t) of the nearest points p0 + s d0 and p1 + t d1 of two lines. For
     * parallel lines s is that of the point nearest p1 and t is 0; a zero direction keeps its
     * line's point.
     */
    private static double[] closestParameters(Vector3d p0, Vector3d d0, Vector3d p1, Vector3d d1) {
        Vector3d w = sub(p0, p1);
        double a = d0.dot(d0);
        double b = d0.dot(d1);
        double c = d1.dot(d1);
        double dd = d0.dot(w);
        double e = d1.dot(w);
        if (a <= TINY && c <= TINY) {
            return new double[] {0.0, 0.0};
        }
        if (a <= TINY) {
            return new double[] {0.0, e / c};
        }
        if (c <= TINY) {
            return new double[] {-dd / a, 0.0};
        }
        double denominator = a * c - b * b;
        if (denominator <= TINY * a * c || denominator <= 0.0) {
            return new double[] {-dd / a, 0.0};
        }
        double s = (b * e - c * dd) / denominator;
        double t = (a * e - b * dd) / denominator;
        return new double[] {s, t};
    }

    /** Whether two directions are parallel (or one is zero). */
    private static boolean parallel(Vector3d d0, Vector3d d1) {
        double a = d0.lengthSquared();
        double c = d1.lengthSquared();
        if (a <= TINY || c <= TINY) {
            return true;
        }
        return cross(d0, d1).lengthSquared() <= 1e-18 * a * c;
    }

    /**
     * The meeting point of two lines: the middle of their common perpendicular (the crossing
     * point when they meet). Null for parallel lines, and, when rays is set, when the point lies
     * behind the start point of either line.
     */
    private static Vector3d meet(Vector3d p0, Vector3d d0, Vector3d p1, Vector3d d1, boolean rays) {
        if (parallel(d0, d1)) {
            return null;
        }
        double[] st = closestParameters(p0, d0, p1, d1);
        if (rays && (st[0] < 0.0 || st[1] < 0.0)) {
            return null;
        }
        Vector3d a = along(p0, d0, st[0]);
        Vector3d b = along(p1, d1, st[1]);
        a.interpolate(b, 0.5);
        return a;
    }

    /** The meeting point of the lines p0 + s d0 and p1 + t d1 (see the class comment; rays: s, t >= 0). */
    public static Point33 intersect(Point3 p0, Vector4 d0, Point3 p1, Vector4 d1, boolean rays) {
        return point(meet(d(p0), d(d0), d(p1), d(d1), rays));
    }

    /** The meeting point of the lines p0 + s d0 and p1 + t d1 (rays: s, t >= 0). */
    public static Point33 intersect(Point33 p0, Vector3 d0, Point33 p1, Vector3 d1, boolean rays) {
        return point(meet(d(p0), d(d0), d(p1), d(d1), rays));
    }

    /** The meeting point of the lines p0 + s d0 and p1 + t d1 (rays: s, t >= 0). */
    public static Point33 intersectLines(Point34 p0, Vector2 d0, Point34 p1, Vector2 d1, boolean rays) {
        return point(meet(d(p0), d(d0), d(p1), d(d1), rays));
    }

    /**
     * The point where the line through p along dir meets the plane through q with the given
     * normal, or null when the line is parallel to the plane. When ray is set, also null when
     * the point lies behind p.
     */
    private static Vector3d linePlane(Vector3d p, Vector3d dir, Vector3d q, Vector3d normal, boolean ray) {
        double denominator = dir.dot(normal);
        if (Math.abs(denominator) <= 1e-12 * Math.sqrt(dir.lengthSquared() * normal.lengthSquared())
                || denominator == 0.0) {
            return null;
        }
        double t = sub(q, p).dot(normal) / denominator;
        if (ray && t < 0.0) {
            return null;
        }
        return along(p, dir, t);
    }

    /** Where the line through p along dir meets the plane through q with the given normal. */
    public static Point33 intersectPlane(Point33 p, Vector3 dir, Point33 q, Vector3 normal) {
        return point(linePlane(d(p), d(dir), d(q), d(normal), false));
    }

    /** Where the line through p along dir meets the plane through q with the given normal. */
    public static Point33 intersectPlane(Point34 p, Vector2 dir, Point34 q, Vector2 normal) {
        return point(linePlane(d(p), d(dir), d(q), d(normal), false));
    }

    /** Where the line through p along dir meets the plane through q with the given normal. */
    public static Point33 intersect(Point33 p, Vector3 dir, Point33 q, Vector3 normal) {
        return point(linePlane(d(p), d(dir), d(q), d(normal), false));
    }

    /**
     * Where the ray from origin along dir meets the plane through q with the given normal, or null
     * when it is parallel to the plane or the plane lies behind the origin.
     */
    public static Point33 intersectRay(Point34 q, Vector2 normal, Point33 origin, Vector3 dir) {
        return point(linePlane(d(origin), d(dir), d(q), d(normal), true));
    }

    /** Where the plane through q with the given normal is met by the line through p along dir. */
    public static Point33 intersectPlaneAt(Point33 q, Vector2 normal, Point34 p, Vector2 dir) {
        return point(linePlane(d(p), d(dir), d(q), d(normal), false));
    }

    /**
     * Where the line through p along dir meets the plane through q with the given normal (a
     * line-plane intersection), or null when they are parallel.
     */
    public static CameraState reflect(CameraState p, Vector2 dir, Vector3 q, Vector2 normal) {
        Vector3d r = linePlane(d(p), d(dir), d(q), d(normal), false);
        return r == null ? null : new CameraState(r);
    }

    /** As {@link #reflect(CameraState, Vector2, Vector3, Vector2)}. */
    public static CameraState reflect(Vector3 p, Vector2 dir, Vector3 q, Vector2 normal) {
        Vector3d r = linePlane(d(p), d(dir), d(q), d(normal), false);
        return r == null ? null : new CameraState(r);
    }

    /** Where the line through p along dir meets the plane through q with the given normal. */
    public static CameraState projectAlong(Vector3 p, DoubleVector dir, CameraState q, DoubleVector normal) {
        Vector3d r = linePlane(d(p), d(dir), d(q), d(normal), false);
        return r == null ? null : new CameraState(r);
    }

    /**
     * The foot of p on the line through q along dir (the point of the line nearest p); when ray is
     * set the foot is kept at or after q.
     */
    public static CameraState project(CameraState p, Vector3 q, DoubleVector dir, boolean ray) {
        Vector3d qq = d(q);
        Vector3d dd = d(dir);
        double len2 = dd.lengthSquared();
        if (len2 <= TINY) {
            return new CameraState(qq);
        }
        double t = sub(d(p), qq).dot(dd) / len2;
        if (ray && t < 0.0) {
            t = 0.0;
        }
        return new CameraState(along(qq, dd, t));
    }

    /**
     * The point p projected along the normal onto the plane through q (q itself when the normal
     * is zero); when oneSided is set a point already below the plane is kept.
     */
    public static Vector3 projectOnto(Vector3 q, Vector3 p, Vector2 normal, boolean oneSided) {
        Vector3d n = d(normal);
        double len2 = n.lengthSquared();
        if (len2 <= TINY) {
            return new Vector3(q);
        }
        double t = sub(d(p), d(q)).dot(n) / len2;
        if (oneSided && t < 0.0) {
            return new Vector3(p);
        }
        return new Vector3(along(d(p), n, -t));
    }

    /** The point p projected along the normal onto the plane through q, as {@link #projectOnto} does it. */
    public static Point34 closestPoint(Point34 p, Point34 q, Vector2 normal, boolean oneSided) {
        Vector3 r = projectOnto(new Vector3(q.x, q.y, q.z), new Vector3(p.x, p.y, p.z), normal, oneSided);
        return new Point34((float) r.x, (float) r.y, (float) r.z);
    }

    /** The vector from a to b, or null when a and b coincide. */
    public static Vector3 findIntersection(Vector3 a, CameraState b) {
        Vector3d r = sub(d(b), d(a));
        return r.lengthSquared() <= TINY ? null : new Vector3(r);
    }

    /**
     * The point of the line through p0 along d0 nearest the line through p1 along d1; when ray is
     * set it is kept at or after p0. Null for parallel lines.
     */
    private static Vector3d nearestOnFirst(Vector3d p0, Vector3d d0, Vector3d p1, Vector3d d1, boolean ray) {
        if (parallel(d0, d1)) {
            return null;
        }
        double s = closestParameters(p0, d0, p1, d1)[0];
        if (ray && s < 0.0) {
            s = 0.0;
        }
        return along(p0, d0, s);
    }

    /**
     * The point of the second line (p1, d1) nearest the first line (p0, d0); when ray is set it
     * is kept at or after p1. Null for parallel lines.
     */
    public static Point33 closestPoint(Point34 p0, Vector2 d0, Point34 p1, Vector2 d1, boolean ray) {
        return point(nearestOnFirst(d(p1), d(d1), d(p0), d(d0), ray));
    }

    /**
     * The point of the first line (p0, d0) nearest the second line (p1, d1); when ray is set it
     * is kept at or after p0. Null for parallel lines.
     */
    public static Point33 closestPointTo(Point34 p0, Vector2 d0, Point33 p1, Vector2 d1, boolean ray) {
        return point(nearestOnFirst(d(p0), d(d0), d(p1), d(d1), ray));
    }

    /**
     * The point of the axis through center along axis nearest the line through origin along dir;
     * when ray is set it is kept at or after center. Null when the lines are parallel.
     */
    public static Point33 closestPointOnAxis(Point33 origin, Vector3 dir, Point33 center, Vector3 axis, boolean ray) {
        return point(nearestOnFirst(d(center), d(axis), d(origin), d(dir), ray));
    }

    /** The distance between the line through origin along dir and the axis through center along axis. */
    public static double rayToAxisDistance(Point33 origin, Vector3 dir, Point33 center, Vector3 axis) {
        return lineOffset(origin.x, origin.y, origin.z, dir.x, dir.y, dir.z,
                center.x, center.y, center.z, axis.x, axis.y, axis.z, null);
    }

    /** The point at the end of the ray: the eye moved by the ray vector. */
    public static Point33 pointOnRay(Point3 eye, Vector4 ray) {
        return add(eye, ray);
    }

    // ---- view matrices

    /**
     * The view matrix of a camera at eye looking along dir with the given up direction: it takes
     * world points to camera coordinates (x right, y up, looking down -z).
     */
    public static Matrix2 lookAt(Point33 eye, Vector3 up, Vector3 dir) {
        Vector3d f = d(dir);
        f.normalize();
        Vector3d s = cross(f, d(up));
        if (s.lengthSquared() <= TINY) {
            // looking along up: take any side direction
            s = cross(f, Math.abs(f.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
        }
        s.normalize();
        Vector3d u = cross(s, f);
        Vector3d e = d(eye);
        Matrix2 m = new Matrix2();
        m.setRow(0, s.x, s.y, s.z, -s.dot(e));
        m.setRow(1, u.x, u.y, u.z, -u.dot(e));
        m.setRow(2, -f.x, -f.y, -f.z, f.dot(e));
        m.setRow(3, 0, 0, 0, 1);
        return m;
    }

    /** The point projected along the normal onto the plane through origin (a copy of it when onlyAbove and it lies below the plane). */
    public static geometry.WorldPoint projectPoint(geometry.WorldPoint p, Point33 origin, Vector3 normal, boolean onlyAbove) {
        Vector3d n = new Vector3d(normal);
        n.normalize();
        double d = (p.x - origin.x) * n.x + (p.y - origin.y) * n.y + (p.z - origin.z) * n.z;
        geometry.WorldPoint q = new geometry.WorldPoint(p);
        if (!onlyAbove || d > 0) q.scaleAdd(-d, n, q);
        return q;
    }
}
