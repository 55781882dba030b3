package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector3f;
import geometry.Vector4;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A local coordinate frame: an origin and three orthonormal right-handed axes x, y, z. The z
 * axis is the frame's normal (also its direction or axis): a frame is also a plane (z = 0) and
 * a slicing direction. Local coordinates (u, v, w) are the point's offsets along x, y and z.
 * <p>
 * Calls that set one axis (direction, normal, plane, orientation) fit the other two to it: with
 * keep set they stay as close as possible to the current ones, else they are chosen from the
 * world axes (x horizontal when the normal is not vertical).
 */
public class Bounds2 {

    private final Point33 origin = new Point33();
    private final Vector3d x = new Vector3d(1.0, 0.0, 0.0);
    private final Vector3d y = new Vector3d(0.0, 1.0, 0.0);
    private final Vector3d z = new Vector3d(0.0, 0.0, 1.0);

    /** The world frame: origin (0, 0, 0), axes x, y, z. */
    public Bounds2() {
    }

    /** A copy of other. */
    public Bounds2(Bounds2 other) {
        set(other);
    }

    /** The frame of a transform: its translation and its (normalised) axis columns. */
    public Bounds2(Matrix4d m) {
        origin.set(m.m03, m.m13, m.m23);
        Vector3d a = new Vector3d(m.m00, m.m10, m.m20);
        Vector3d b = new Vector3d(m.m01, m.m11, m.m21);
        fit(a, b, false);
    }

    /** The frame of a bounding box: the world axes at the box's centre (at (0, 0, 0) for an empty box). */
    public Bounds2(Entity box) {
        if (Entity.isValid(box)) {
            origin.set(box.getCenter());
        }
    }

    /**
     * The plane of a polygon (Newell's normal, through the points' mean), or null when there are
     * fewer than three points or they lie on one line. With upward set the normal points up (z >= 0).
     */
    public static Bounds2 compute(List<?> points, boolean upward) {
        if (points == null || points.size() < 3) {
            return null;
        }
        List<Vector3d> p = new ArrayList<>();
        for (Object o : points) {
            if (o instanceof Tuple3d) {
                p.add(new Vector3d((Tuple3d) o));
            } else if (o instanceof Tuple3f) {
                p.add(new Vector3d((Tuple3f) o));
            } else {
                return null;
            }
        }
        Vector3d n = new Vector3d();
        Vector3d mean = new Vector3d();
        for (int i = 0; i < p.size(); i++) {
            Vector3d a = p.get(i);
            Vector3d b = p.get((i + 1) % p.size());
            n.x += (a.y - b.y) * (a.z + b.z);
            n.y += (a.z - b.z) * (a.x + b.x);
            n.z += (a.x - b.x) * (a.y + b.y);
            mean.add(a);
        }
        if (n.lengthSquared() <= 1e-24) {
            return null;
        }
        if (upward && n.z < 0.0) {
            n.negate();
        }
        mean.scale(1.0 / p.size());
        Bounds2 frame = new Bounds2();
        frame.origin.set(mean);
        frame.setZ(n, false);
        return frame;
    }

    // ---- fitting the axes

    private static Vector3d unit(Tuple3d t) {
        Vector3d v = new Vector3d(t);
        double len = v.length();
        if (len == 0.0 || Double.isNaN(len)) {
            return null;
        }
        v.scale(1.0 / len);
        return v;
    }

    private static Vector3d d(Object t) {
        if (t instanceof Tuple3d) {
            return new Vector3d((Tuple3d) t);
        }
        if (t instanceof Tuple3f) {
            return new Vector3d((Tuple3f) t);
        }
        return null;
    }

    /** Sets x along a and y along b made perpendicular to it (or the reverse); false if degenerate. */
    private boolean fit(Vector3d a, Vector3d b, boolean secondFixed) {
        Vector3d first = secondFixed ? b : a;
        Vector3d second = secondFixed ? a : b;
        Vector3d f = first == null ? null : unit(first);
        if (f == null || second == null) {
            return false;
        }
        Vector3d s = new Vector3d(second);
        s.scaleAdd(-s.dot(f), f, s);
        s = unit(s);
        if (s == null) {
            return false;
        }
        if (secondFixed) {
            // f is y, s is x
            y.set(f);
            x.set(s);
        } else {
            x.set(f);
            y.set(s);
        }
        z.cross(x, y);
        return true;
    }

    /** Sets z along n and fits x and y to it. */
    private boolean setZ(Vector3d n, boolean keep) {
        Vector3d nz = n == null ? null : unit(n);
        if (nz == null) {
            return false;
        }
        Vector3d nx = null;
        if (keep) {
            nx = new Vector3d(x);
            nx.scaleAdd(-nx.dot(nz), nz, nx);
            nx = unit(nx);
        }
        if (nx == null) {
            // x horizontal: up x normal, or world x for a vertical normal
            Vector3d up = new Vector3d(0.0, 0.0, 1.0);
            nx = new Vector3d();
            nx.cross(up, nz);
            nx = unit(nx);
            if (nx == null) {
                nx = new Vector3d(1.0, 0.0, 0.0);
                nx.scaleAdd(-nx.dot(nz), nz, nx);
                nx = unit(nx);
            }
        }
        z.set(nz);
        x.set(nx);
        y.cross(z, x);
        return true;
    }

    /** Sets x along d and fits y and z to it (z as close as possible to the current z, or up). */
    private boolean setX(Vector3d d, boolean keep) {
        Vector3d nx = d == null ? null : unit(d);
        if (nx == null) {
            return false;
        }
        Vector3d nz = keep ? new Vector3d(z) : new Vector3d(0.0, 0.0, 1.0);
        nz.scaleAdd(-nz.dot(nx), nx, nz);
        nz = unit(nz);
        if (nz == null) {
            nz = new Vector3d(0.0, 1.0, 0.0);
            nz.scaleAdd(-nz.dot(nx), nx, nz);
            nz = unit(nz);
        }
        x.set(nx);
        z.set(nz);
        y.cross(z, x);
        return true;
    }

    private void axes(Tuple3d a, Tuple3d b, boolean secondFixed, boolean checked) {
        if (!fit(d(a), d(b), secondFixed) && checked) {
            throw new IllegalArgumentException();
        }
    }

    private void axes(Tuple3f a, Tuple3f b, boolean secondFixed, boolean checked) {
        if (!fit(d(a), d(b), secondFixed) && checked) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sets the x axis along first and the y axis along second made perpendicular to it (z = x × y).
     * With secondFixed the y axis is exactly along second and x is fitted to it. Zero or parallel
     * axes leave the frame as it was, or, when checked, throw IllegalArgumentException.
     */
    public void setAxes(Vector2 first, Vector2 second, boolean secondFixed, boolean checked) {
        axes(first, second, secondFixed, checked);
    }

    /** As {@link #setAxes(Vector2, Vector2, boolean, boolean)}. */
    public void setAxes(Vector3 first, Vector3 second, boolean secondFixed, boolean checked) {
        axes(first, second, secondFixed, checked);
    }

    /** As {@link #setAxes(Vector2, Vector2, boolean, boolean)}. */
    public void setFrame(Vector3 first, Vector3 second, boolean secondFixed, boolean checked) {
        axes(first, second, secondFixed, checked);
    }

    /** As {@link #setAxes(Vector2, Vector2, boolean, boolean)}. */
    public void setBounds(Vector3 first, Vector3 second, boolean secondFixed, boolean checked) {
        axes(first, second, secondFixed, checked);
    }

    /** As {@link #setAxes(Vector2, Vector2, boolean, boolean)}: x along first, y along second. */
    public void setOrientation(Vector3 first, Vector3 second, boolean secondFixed, boolean checked) {
        axes(first, second, secondFixed, checked);
    }

    /** Sets the x axis along d; y and z are fitted (see the class comment). */
    public void setOrientation(Vector4 d, boolean keep) {
        setX(d(d), keep);
    }

    /** Sets the normal (z axis) along d; x and y are fitted (see the class comment). */
    public void setDirection(Vector4 d, boolean keep) {
        setZ(d(d), keep);
    }

    /** Sets the normal (z axis) along d. */
    public void setDirection(Vector3 d, boolean keep) {
        setZ(d(d), keep);
    }

    /** Sets the normal (z axis) along d. */
    public void setNormal(Vector2 d, boolean keep) {
        setZ(d(d), keep);
    }

    /** Sets the normal (z axis) along d. */
    public void setPlane(Tuple3 d, boolean keep) {
        setZ(d(d), keep);
    }

    /** Sets the normal (z axis) along d. */
    public void expand(Vector2 d, boolean keep) {
        setZ(d(d), keep);
    }

    /** Moves the origin by t. */
    public void translate(Tuple3d t) {
        origin.add(t);
    }

    /** Turns the frame over: the normal and the y axis reversed, x kept. */
    public void flip() {
        z.negate();
        y.negate();
    }

    /** Moves the origin back to (0, 0, 0), keeping the axes. */
    public void reset() {
        origin.set(0.0, 0.0, 0.0);
    }

    /** Makes this frame a copy of other. */
    public void set(Bounds2 other) {
        origin.set(other.origin);
        x.set(other.x);
        y.set(other.y);
        z.set(other.z);
    }

    // ---- the origin

    public void setOrigin(Tuple3d p) {
        origin.set(p);
    }

    public void setOrigin(Tuple3f p) {
        origin.set(p);
    }

    public void setOriginFloat(Tuple3f p) {
        origin.set(p);
    }

    /** Sets the origin. */
    public void add(Tuple3f p) {
        origin.set(p);
    }

    /** Sets the origin. */
    public void set(Tuple3d p) {
        origin.set(p);
    }

    public void setCenter(Tuple3d p) {
        origin.set(p);
    }

    public void setPosition(Tuple3d p) {
        origin.set(p);
    }

    public void setLocation(Tuple3d p) {
        origin.set(p);
    }

    public Point33 getOrigin() {
        return new Point33(origin);
    }

    public Point33 getPosition() {
        return new Point33(origin);
    }

    public Point33 getCenter() {
        return new Point33(origin);
    }

    public Point33 getCenterPoint() {
        return new Point33(origin);
    }

    public Point34 center() {
        return new Point34(origin);
    }

    /** The origin in single precision: the point the frame is anchored at. */
    public Point34 getAnchor() {
        return new Point34(origin);
    }

    /** The origin as a vector from (0, 0, 0). */
    public Vector3 getOffset() {
        return new Vector3(origin);
    }

    // ---- the axes

    public Vector2 getXAxis() {
        return new Vector2(x);
    }

    public Vector2 getYAxis() {
        return new Vector2(y);
    }

    public Vector2 getZAxis() {
        return new Vector2(z);
    }

    public Vector2 getAxisX() {
        return new Vector2(x);
    }

    public Vector2 getAxisY() {
        return new Vector2(y);
    }

    public Vector2 getAxisZ() {
        return new Vector2(z);
    }

    public Vector2 axisX() {
        return new Vector2(x);
    }

    public Vector2 axisY() {
        return new Vector2(y);
    }

    public Vector2 axisZ() {
        return new Vector2(z);
    }

    public Vector2 getXDirection() {
        return new Vector2(x);
    }

    public Vector2 getYDirection() {
        return new Vector2(y);
    }

    public Vector2 getZDirection() {
        return new Vector2(z);
    }

    public Vector3 getPrimaryAxis() {
        return new Vector3(x);
    }

    public Vector3 getSecondaryAxis() {
        return new Vector3(y);
    }

    public Vector3 getTertiaryAxis() {
        return new Vector3(z);
    }

    /** The normal (z axis). */
    public Vector2 getNormal() {
        return new Vector2(z);
    }

    /** The normal (z axis). */
    public Vector3 getNormalX() {
        return new Vector3(z);
    }

    /** The normal (z axis). */
    public Vector3 getDirection() {
        return new Vector3(z);
    }

    /** The normal (z axis). */
    public Vector3 getAxis() {
        return new Vector3(z);
    }

    /** Seen as a camera frame: its up direction (y). */
    public Vector3f getUpVector() {
        return new Vector3f((float) y.x, (float) y.y, (float) y.z);
    }

    /** Seen as a camera frame (looking down -z): its viewing direction. */
    public Vector3f getViewDirection() {
        return new Vector3f((float) -z.x, (float) -z.y, (float) -z.z);
    }

    /** The x axis, to pick or draw. */
    public Vector3 getXEndpoint() {
        return new Vector3(x);
    }

    /** The y axis, to pick or draw. */
    public Vector3 getYEndpoint() {
        return new Vector3(y);
    }

    /** The z axis, to pick or draw. */
    public Vector3 getZEndpoint() {
        return new Vector3(z);
    }

    // ---- matrices

    /** The transform from local to world coordinates: axis columns and the origin's translation. */
    public Transform getTransform() {
        Transform t = new Transform();
        t.setIdentity();
        t.setColumn(0, x.x, x.y, x.z, 0.0);
        t.setColumn(1, y.x, y.y, y.z, 0.0);
        t.setColumn(2, z.x, z.y, z.z, 0.0);
        t.setColumn(3, origin.x, origin.y, origin.z, 1.0);
        return t;
    }

    /** As {@link #getTransform()}. */
    public Transform toMatrix() {
        return getTransform();
    }

    /** As {@link #getTransform()}. */
    public Transform toTransform() {
        return getTransform();
    }

    // ---- local coordinates of world points

    private double local(Vector3d axis, double px, double py, double pz) {
        return (px - origin.x) * axis.x + (py - origin.y) * axis.y + (pz - origin.z) * axis.z;
    }

    private double local(Vector3d axis, Object p) {
        Vector3d v = d(p);
        return local(axis, v.x, v.y, v.z);
    }

    public double localX(double px, double py, double pz) {
        return local(x, px, py, pz);
    }

    public double localY(double px, double py, double pz) {
        return local(y, px, py, pz);
    }

    public double localZ(double px, double py, double pz) {
        return local(z, px, py, pz);
    }

    public double localX(Point3 p) {
        return local(x, p);
    }

    public double localX(Point33 p) {
        return local(x, p);
    }

    public double localY(Point33 p) {
        return local(y, p);
    }

    public double localXAt(float px, float py, float pz) {
        return local(x, px, py, pz);
    }

    public double localYAt(float px, float py, float pz) {
        return local(y, px, py, pz);
    }

    public double localZAt(float px, float py, float pz) {
        return local(z, px, py, pz);
    }

    public double localZAt(double px, double py, double pz) {
        return local(z, px, py, pz);
    }

    /** The local x of the point p (x, y, z). */
    public double projectU(double[] p) {
        return local(x, p[0], p[1], p[2]);
    }

    /** The local y of the point p (x, y, z). */
    public double projectV(double[] p) {
        return local(y, p[0], p[1], p[2]);
    }

    /** The local z (depth along the normal) of the point p (x, y, z). */
    public double projectW(double[] p) {
        return local(z, p[0], p[1], p[2]);
    }

    public double projectX(Tuple3 p) {
        return local(x, p);
    }

    public double projectY(Point33 p) {
        return local(y, p);
    }

    /** The depth of p along the normal: its local z. */
    public double depthOf(Point33 p) {
        return local(z, p);
    }

    /** The signed distance of (px, py, pz) from the frame's plane (z = 0), positive on the normal's side. */
    public double signedDistance(double px, double py, double pz) {
        return local(z, px, py, pz);
    }

    /** The signed distance of p from the frame's plane, positive on the normal's side. */
    public double signedDistance(Point33 p) {
        return local(z, p);
    }

    /** The position of (px, py, pz) along the normal: its signed distance from the frame's plane. */
    public double distance(double px, double py, double pz) {
        return local(z, px, py, pz);
    }

    /** The local coordinates of the world point p. */
    public Point33 toLocal(Point33 p) {
        return new Point33(local(x, p), local(y, p), local(z, p));
    }

    /** The local components of the world vector (vx, vy, vz) (no translation). */
    public Vector3 toLocal(double vx, double vy, double vz) {
        Vector3d v = new Vector3d(vx, vy, vz);
        return new Vector3(v.dot(x), v.dot(y), v.dot(z));
    }

    /** The local coordinates of the world point p. */
    public Point33 toLocalPoint(Point33 p) {
        return toLocal(p);
    }

    /** The length of the world vector (vx, vy, vz) projected onto the frame's plane (its local x and y). */
    public double projectedLength(double vx, double vy, double vz) {
        Vector3 l = toLocal(vx, vy, vz);
        return Math.sqrt(l.x * l.x + l.y * l.y);
    }

    /** The foot of p on the frame's plane (z = 0), in world coordinates. */
    public Point33 projectPoint(Point33 p) {
        return pointAt(local(x, p), local(y, p), 0.0);
    }

    // ---- world coordinates of local points

    /** The world point at local (u, v, w). */
    public Point33 pointAt(double u, double v, double w) {
        return new Point33(origin.x + u * x.x + v * y.x + w * z.x,
                origin.y + u * x.y + v * y.y + w * z.y,
                origin.z + u * x.z + v * y.z + w * z.z);
    }

    /** The world point at local (u, v, w). */
    public Point33 toGlobal(double u, double v, double w) {
        return pointAt(u, v, w);
    }

    /** The world point at local (u, v, w). */
    public Point33 corner(double u, double v, int w) {
        return pointAt(u, v, w);
    }

    /** The world point at local (u, v, w). */
    public Point33 toWorld(double u, double v, double w) {
        return pointAt(u, v, w);
    }

    /** The local coordinates of the world point p. */
    public Point34 toLocal(Point34 p) {
        return new Point34(toLocal(new Point33(p.x, p.y, p.z)));
    }

    /**
     * Whether the other frame lies in this frame's plane: their normals differ by at most the angle
     * (radians) and the other's origin is at most the distance off the plane.
     */
    public boolean isAligned(Bounds2 other, double angle, double distance) {
        if (other == null) {
            return false;
        }
        Vector3 a = new Vector3(getNormalX());
        Vector3 b = new Vector3(other.getNormalX());
        if (a.lengthSquared() == 0 || b.lengthSquared() == 0) {
            return false;
        }
        return Math.abs(a.angle(b)) <= angle || Math.abs(Math.PI - a.angle(b)) <= angle
                ? Math.abs(signedDistance(other.getOrigin())) <= distance : false;
    }

    /** The world point at local (u, v, w). */
    public Point34 toWorld(Point34 local) {
        return new Point34(pointAt(local.x, local.y, local.z));
    }

    public double mapX(double u, double v, int w) {
        return origin.x + u * x.x + v * y.x + w * z.x;
    }

    public double mapY(double u, double v, int w) {
        return origin.y + u * x.y + v * y.y + w * z.y;
    }

    public double mapZ(double u, double v, int w) {
        return origin.z + u * x.z + v * y.z + w * z.z;
    }

    /** The world vector with local components (u, v, w). */
    public Vector3 transformVector(double u, double v, double w) {
        return new Vector3(u * x.x + v * y.x + w * z.x, u * x.y + v * y.y + w * z.y, u * x.z + v * y.z + w * z.z);
    }

    /** The world point at local (u, v, w). */
    public Point33 localToWorld(double u, double v, double w) {
        return pointAt(u, v, w);
    }

    /** The world point at local (u, v, w). */
    public Point33 toWorldPoint(double u, double v, double w) {
        return pointAt(u, v, w);
    }

    /** The world point at local (u, v, w), in single precision. */
    public Point34 worldPointOf(float u, float v, float w) {
        return new Point34(pointAt(u, v, w));
    }

    /** The world point at local (u, v, w). */
    public Point33 corner(float u, float v, float w) {
        return pointAt(u, v, w);
    }

    /** The world point at local (u, v, w). */
    public Point33 offsetPoint(double u, double v, double w) {
        return pointAt(u, v, w);
    }

    /** The local coordinates (u, v, w) of the world point. */
    public geometry.WorldPoint pointFor(double px, double py, double pz) {
        geometry.WorldPoint local = new geometry.WorldPoint();
        local.set(localX(px, py, pz), localY(px, py, pz), localZ(px, py, pz));
        return local;
    }

    /** The world vector with local components (u, v, w). */
    public Vector3 worldVectorOf(double u, double v, double w) {
        return transformVector(u, v, w);
    }

    /** The world vector with local components (u, v, w). */
    public Vector3 toWorldVector(double u, double v, double w) {
        return transformVector(u, v, w);
    }

    /** The world vector with local components (u, v, w). */
    public Vector3 toGlobalDirection(double u, double v, double w) {
        return transformVector(u, v, w);
    }

    /** As {@link #rectangleCorners}. */
    public List<Point34> rectanglePoints(double u, double v, double w, double width, double depth) {
        return rectangleCorners(u, v, w, width, depth);
    }

    /**
     * The four world corners of the rectangle width by depth centred on local (u, v, w) in the
     * frame's xy plane, counter-clockwise about the normal from the (-x, -y) corner.
     */
    public List<Point34> rectangleCorners(double u, double v, double w, double width, double depth) {
        double hw = 0.5 * width;
        double hd = 0.5 * depth;
        List<Point34> corners = new ArrayList<>(4);
        corners.add(new Point34(pointAt(u - hw, v - hd, w)));
        corners.add(new Point34(pointAt(u + hw, v - hd, w)));
        corners.add(new Point34(pointAt(u + hw, v + hd, w)));
        corners.add(new Point34(pointAt(u - hw, v + hd, w)));
        return corners;
    }

    // ---- picking

    /**
     * The hit of the ray (origin, direction) on the rectangle length by height centred on the origin
     * in the frame's xy plane (x across the length, y across the height), or null when the ray misses
     * it, runs parallel to it or it lies behind the origin. With twoSided the face is hit from either
     * side, else only from the side its normal (z) faces. The hit's normal faces the ray's origin.
     */
    public DirectedSegment pickFace(Point33 rayOrigin, Vector3 direction, boolean twoSided, double length, float height) {
        double dz = direction.dot(z);
        if (Math.abs(dz) < 1e-12 || (!twoSided && dz > 0.0)) {
            return null;
        }
        double t = -local(z, rayOrigin) / dz;
        if (t < 0.0) {
            return null;
        }
        Point33 hit = new Point33(rayOrigin.x + t * direction.x, rayOrigin.y + t * direction.y, rayOrigin.z + t * direction.z);
        if (Math.abs(local(x, hit)) > 0.5 * Math.abs(length) || Math.abs(local(y, hit)) > 0.5 * Math.abs(height)) {
            return null;
        }
        Vector2 normal = new Vector2(z);
        if (dz > 0.0) {
            normal.negate();
        }
        return new DirectedSegment(hit, normal);
    }

    // ---- text form: one line of 12 numbers, the origin then the x, y and z axes

    /** The frame as one line: origin x y z, then the x, y and z axes, separated by spaces. */
    public String getText() {
        double[] v = {origin.x, origin.y, origin.z, x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z};
        StringBuilder sb = new StringBuilder();
        for (double d : v) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(d);
        }
        return sb.toString();
    }

    /** Reads a line written by {@link #getText()}; text with fewer than 12 numbers leaves the frame as it was. */
    public void parse(String text) {
        if (text == null) {
            return;
        }
        String[] words = text.trim().split("[\\s,;]+");
        if (words.length < 12) {
            return;
        }
        double[] v = new double[12];
        try {
            for (int i = 0; i < 12; i++) {
                v[i] = Double.parseDouble(words[i]);
            }
        } catch (NumberFormatException notANumber) {
            return;
        }
        if (fit(new Vector3d(v[3], v[4], v[5]), new Vector3d(v[6], v[7], v[8]), false)) {
            origin.set(v[0], v[1], v[2]);
        }
    }

    /** A copy of the frame moved so that the point {@code from} comes to {@code to}. */
    public Bounds2 rebase(Point33 from, Point33 to) {
        Bounds2 moved = new Bounds2(this);
        moved.translate(new Vector3(to.x - from.x, to.y - from.y, to.z - from.z));
        return moved;
    }

    /** How far along the normal a height (along the world's z) lies: the height's part along the frame's normal. */
    public double angleAt(double height) {
        return height * z.z;
    }

    /** The world vector of the offset given along the frame's axes. */
    public Vector3 offsetBy(double u, double v, double w) {
        return transformVector(u, v, w);
    }
}
