package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Axis-aligned bounding box of an entry, a point cloud node or a set of points: lower and upper
 * corners, grown by including points or other boxes. A new box is empty (not valid) until something
 * is included.
 */
public class Entity {

    private final Point33 min = new Point33(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    private final Point33 max = new Point33(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    /** Id of the point cloud node the box belongs to (0 for none). */
    private long identifier;

    public Entity() {
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public Entity(Tuple3d lower, Tuple3d upper) {
        include(lower.x, lower.y, lower.z);
        include(upper.x, upper.y, upper.z);
    }

    public Entity(Entity other) {
        set(other);
    }

    /** True when the box is not null and holds at least one point. */
    /**
     * The box, in the projector's frame, of the rectangle width by height centred in the frame; an
     * empty box when a frame is missing.
     */
    public static Entity fromFrame(Bounds2 frame, Bounds2 projector, double width, double height) {
        Entity box = new Entity();
        if (frame == null || projector == null) {
            return box;
        }
        for (int i = 0; i < 4; i++) {
            geometry.Point33 corner = frame.pointAt((i & 1) == 0 ? -0.5 * width : 0.5 * width, (i & 2) == 0 ? -0.5 * height : 0.5 * height, 0.0);
            box.include(projector.toLocal(corner));
        }
        return box;
    }

    public static boolean isValid(Entity e) {
        return e != null && e.hasPoints();
    }

    /** True when the box holds points. */
    public boolean isValid() {
        return hasPoints();
    }

    /** True when the box is valid and has a finite extent. */
    public static boolean isPresent(Entity e) {
        return isValid(e) && Double.isFinite(e.getRadius());
    }

    /** True when the box is valid and not flat in all three directions. */
    public static boolean isVisible(Entity e) {
        return isPresent(e) && e.getRadius() > 0.0;
    }

    public boolean hasPoints() {
        return min.x <= max.x && min.y <= max.y && min.z <= max.z;
    }

    public void reset() {
        min.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        max.set(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    public void set(Entity other) {
        if (other == null) {
            reset();
            return;
        }
        min.set(other.min);
        max.set(other.max);
    }

    /** Makes the box the one point. */
    public void setFrom(org.jogamp.vecmath.Tuple3f p) {
        reset();
        include(p);
    }

    /** Makes the box the one point (x, y, z). */
    public void set(double x, double y, double z) {
        reset();
        include(x, y, z);
    }

    public Entity copy() {
        return new Entity(this);
    }

    public void include(double x, double y, double z) {
        if (x < min.x) min.x = x;
        if (y < min.y) min.y = y;
        if (z < min.z) min.z = z;
        if (x > max.x) max.x = x;
        if (y > max.y) max.y = y;
        if (z > max.z) max.z = z;
    }

    public void include(Tuple3d p) {
        if (p != null) include(p.x, p.y, p.z);
    }

    public void include(Tuple3f p) {
        if (p != null) include(p.x, p.y, p.z);
    }

    public void add(Tuple3d p) {
        include(p);
    }

    public void addPoint(Tuple3d p) {
        include(p);
    }

    public void add(Tuple3f p) {
        include(p);
    }

    /** True when the box holds no point. */
    public boolean isEmpty() {
        return !hasPoints();
    }

    public void include(Entity other) {
        if (!isValid(other)) return;
        include(other.min);
        include(other.max);
    }

    public void include(ColorSample sample) {
        if (sample != null) include(sample.getPosition());
    }

    /** Replaces the box by the one around the given samples. */
    public void setSamples(List<ColorSample> samples) {
        reset();
        if (samples == null) return;
        for (ColorSample sample : samples) include(sample);
    }

    /**
     * Replaces the box by the one around the points (tuples or coordinate arrays) whose mask value is
     * 1; all of them when the mask is null.
     */
    public void setPoints(List<?> points, short[] mask) {
        reset();
        java.util.function.BiPredicate<Object, double[]> reader = CollectionUtil.pointReader(points);
        if (reader == null) return;
        double[] p = new double[3];
        for (int i = 0; i < points.size(); i++) {
            if ((mask == null || (i < mask.length && mask[i] == 1)) && reader.test(points.get(i), p)) {
                include(p[0], p[1], p[2]);
            }
        }
    }

    /** Grows the box to hold the point (x, y, z). */
    public void expand(double x, double y, double z) {
        include(x, y, z);
    }

    public void expandTo(double x, double y, double z) {
        include(x, y, z);
    }

    /** Moves each face outwards by dx, dy and dz. */
    public void grow(double dx, double dy, double dz) {
        if (!hasPoints()) return;
        min.x -= dx;
        min.y -= dy;
        min.z -= dz;
        max.x += dx;
        max.y += dy;
        max.z += dz;
    }

    public void pad(double dx, int dy, double dz) {
        grow(dx, dy, dz);
    }

    public void setMargin(double margin) {
        grow(margin, margin, margin);
    }

    /** Scales the box about its centre. */
    public void scale(double factor) {
        if (!hasPoints()) return;
        Point33 c = getCenter();
        double hx = 0.5 * getWidth() * factor;
        double hy = 0.5 * getHeight() * factor;
        double hz = 0.5 * getDepth() * factor;
        min.set(c.x - hx, c.y - hy, c.z - hz);
        max.set(c.x + hx, c.y + hy, c.z + hz);
    }

    public boolean intersects(Entity other) {
        return isValid(other) && hasPoints()
                && min.x <= other.max.x && max.x >= other.min.x
                && min.y <= other.max.y && max.y >= other.min.y
                && min.z <= other.max.z && max.z >= other.min.z;
    }

    public boolean contains(double x, double y, double z) {
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
    }

    public Point33 getMin() {
        return new Point33(min);
    }

    public Point33 getMax() {
        return new Point33(max);
    }

    public Point33 min() {
        return getMin();
    }

    public Point33 max() {
        return getMax();
    }

    public Point33 getCenter() {
        return new Point33(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
    }

    /** The size of the box along each axis (as getSize). */
    public Vector3 getExtent() {
        return getSize();
    }

    public Vector3 getSize() {
        return new Vector3(getWidth(), getHeight(), getDepth());
    }

    public double getWidth() {
        return hasPoints() ? max.x - min.x : 0.0;
    }

    public double getHeight() {
        return hasPoints() ? max.y - min.y : 0.0;
    }

    public double getDepth() {
        return hasPoints() ? max.z - min.z : 0.0;
    }

    public double getSizeX() {
        return getWidth();
    }

    public double getSizeY() {
        return getHeight();
    }

    public double getSizeZ() {
        return getDepth();
    }

    /** Half the width. */
    public double extentX() {
        return 0.5 * getWidth();
    }

    /** Half the height. */
    public double extentY() {
        return 0.5 * getHeight();
    }

    /** Radius of the sphere around the box (half its diagonal). */
    public double getRadius() {
        double w = getWidth(), h = getHeight(), d = getDepth();
        return 0.5 * Math.sqrt(w * w + h * h + d * d);
    }

    /** The eight corners, lower face first. */
    public Point34[] getCorners() {
        Point34[] corners = new Point34[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Point34((float) ((i & 1) == 0 ? min.x : max.x),
                    (float) ((i & 2) == 0 ? min.y : max.y),
                    (float) ((i & 4) == 0 ? min.z : max.z));
        }
        return corners;
    }

    /**
     * How the box (moved by the transform, when there is one) lies against the planar surface of
     * the reader: INCLUDED when the whole cut of the box by the surface's plane lies on the surface,
     * PARTIALLY when the cut and the surface overlap, EXCLUDED otherwise. The surface is the
     * reader's triangles (vertex indices three by three), or its whole polygon when there are none.
     */
    public Containment classify(ShapeReader reader, List<Integer> triangles, geometry.Matrix2 transform) {
        if (reader == null || !reader.isValid() || !hasPoints()) {
            return Containment.EXCLUDED;
        }
        Bounds2 frame = reader.getBounds();
        Point33[] corners = new Point33[8];
        double[] distances = new double[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Point33((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
            if (transform != null) {
                transform.transform(corners[i]);
            }
            distances[i] = frame.signedDistance(corners[i]);
        }
        java.util.List<double[]> cut = new java.util.ArrayList<>();
        for (int i = 0; i < 8; i++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                int j = i | bit;
                if (j == i) {
                    continue;
                }
                double di = distances[i], dj = distances[j];
                if ((di < 0) == (dj < 0) && di != 0 && dj != 0) {
                    continue;
                }
                double t = di == dj ? 0.0 : di / (di - dj);
                Point33 a = corners[i], b = corners[j];
                Point33 p = new Point33(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
                cut.add(new double[] {frame.localX(p), frame.localY(p)});
            }
        }
        if (cut.isEmpty()) {
            return Containment.EXCLUDED;
        }
        long inside = cut.stream().filter(p -> onSurface(reader, triangles, p[0], p[1])).count();
        if (inside == cut.size()) {
            return Containment.INCLUDED;
        }
        if (inside > 0) {
            return Containment.PARTIALLY;
        }
        // the cut is convex: order it round its centre, then look for surface vertices in it or crossing edges
        double cx = cut.stream().mapToDouble(p -> p[0]).average().orElse(0), cy = cut.stream().mapToDouble(p -> p[1]).average().orElse(0);
        cut.sort(java.util.Comparator.comparingDouble(p -> Math.atan2(p[1] - cy, p[0] - cx)));
        int n = reader.getCount(), m = cut.size();
        for (int k = 0; k < n; k++) {
            double ax = reader.getX(k), ay = reader.getY(k), bx = reader.getX((k + 1) % n), by = reader.getY((k + 1) % n);
            boolean in = m > 2;
            for (int c = 0; c < m; c++) {
                double[] p = cut.get(c), q = cut.get((c + 1) % m);
                in &= cross(p[0], p[1], q[0], q[1], ax, ay) >= 0;
                if (crosses(p, q, ax, ay, bx, by)) {
                    return Containment.PARTIALLY;
                }
            }
            if (in) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.EXCLUDED;
    }

    private static boolean onSurface(ShapeReader reader, List<Integer> triangles, double x, double y) {
        if (triangles == null || triangles.size() < 3) {
            return reader.containsPoint(x, y);
        }
        for (int t = 0; t + 2 < triangles.size(); t += 3) {
            int a = triangles.get(t), b = triangles.get(t + 1), c = triangles.get(t + 2);
            double d1 = cross(reader.getX(a), reader.getY(a), reader.getX(b), reader.getY(b), x, y);
            double d2 = cross(reader.getX(b), reader.getY(b), reader.getX(c), reader.getY(c), x, y);
            double d3 = cross(reader.getX(c), reader.getY(c), reader.getX(a), reader.getY(a), x, y);
            if (!((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0))) {
                return true;
            }
        }
        return false;
    }

    /** Which side of the line from (ax, ay) to (bx, by) the point is on: positive to the left. */
    private static double cross(double ax, double ay, double bx, double by, double px, double py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }

    private static boolean crosses(double[] p, double[] q, double ax, double ay, double bx, double by) {
        return cross(p[0], p[1], q[0], q[1], ax, ay) * cross(p[0], p[1], q[0], q[1], bx, by) < 0
                && cross(ax, ay, bx, by, p[0], p[1]) * cross(ax, ay, bx, by, q[0], q[1]) < 0;
    }

    public static Entity fromFrames(Bounds2 frame, Bounds2 projector, double width, double height) {
        return fromFrame(frame, projector, width, height);
    }
}
