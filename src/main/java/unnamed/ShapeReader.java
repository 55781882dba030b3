package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A planar polygon read in its own frame ({@link #getBounds}: origin, axes, the normal as z): its
 * vertices (x, y) in the frame, the values (offsets along the normal) along its edges, whether a
 * point lies inside it, and the ray picks and distances that shapes built on it use.
 */
public interface ShapeReader {

    Bounds2 getBounds();

    /** Bounds of the vertices in the frame (x, y, value). */
    Entity getHeader();

    boolean isValid();

    boolean contains(double x, double y);

    double getValueAt(double x, double y);

    boolean isReady();

    int getCount();

    float getX(int index);

    float getY(int index);

    float getMinValue(int index);

    float getMaxValue(int index);

    float getSlope(int index);

    float getMinX();

    float getMinY();

    float getMaxX();

    float getMaxY();

    List<Integer> getIndices();

    /**
     * Whether the point (x, y, z), given in the coordinates the frame is placed in, lies in the
     * polygon: within the tolerance of its plane, inside its outline.
     */
    default boolean contains(double x, double y, double z, double tolerance) {
        geometry.Transform toFrame = getBounds().getTransform();
        toFrame.invert();
        Point33 p = new Point33(x, y, z);
        toFrame.transform(p);
        return Math.abs(p.z) <= tolerance && contains(p.x, p.y);
    }

    /** Whether the point (x, y) of the frame is inside the polygon (even-odd rule). */
    default boolean containsPoint(double x, double y) {
        int n = getCount();
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = getX(i), yi = getY(i), xj = getX(j), yj = getY(j);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    /** The value at (x, y) of the frame: the vertices' values weighted by inverse distance. */
    default double computeValue(double x, double y) {
        double sum = 0.0, weights = 0.0;
        for (int i = 0; i < getCount(); i++) {
            double d = Math.hypot(getX(i) - x, getY(i) - y);
            if (d < 1e-12) return getMinValue(i);
            sum += getMinValue(i) / d;
            weights += 1.0 / d;
        }
        return weights > 0.0 ? sum / weights : 0.0;
    }

    default boolean checkReady() {
        return isValid();
    }

    /** Reads a polygon written by {@link #writeShape}; answers whether it has this polygon's vertex count. */
    default boolean readFrom(ByteBuffer buffer) {
        int n = buffer.getInt();
        buffer.position(buffer.position() + 12 * Math.max(0, n));
        return n == getCount();
    }

    /** Whether the world point, taken into the frame, lies inside the polygon. */
    default boolean contains(double x, double y, double z) {
        Bounds2 frame = getBounds();
        return isValid() && contains(frame.localX(x, y, z), frame.localY(x, y, z));
    }

    /** Length of edge index (from vertex index to the next, closing the ring). */
    default double getEdgeLength(int index) {
        int n = getCount();
        if (n < 2 || index < 0) return 0.0;
        int next = (index + 1) % n;
        return Math.hypot(getX(next) - getX(index), getY(next) - getY(index));
    }

    /** Distance from the point, taken into the frame and across the normal, to the polygon: 0 inside, else to its nearest edge. */
    default double distanceFrom(double x, double y, double z) {
        Bounds2 frame = getBounds();
        if (!isValid()) return Double.POSITIVE_INFINITY;
        double u = frame.localX(x, y, z), v = frame.localY(x, y, z);
        if (contains(u, v)) return 0.0;
        double nearest = Double.POSITIVE_INFINITY;
        int n = getCount();
        for (int i = 0; i < n; i++) {
            double ax = getX(i), ay = getY(i), dx = getX((i + 1) % n) - ax, dy = getY((i + 1) % n) - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((u - ax) * dx + (v - ay) * dy) / len2));
            nearest = Math.min(nearest, Math.hypot(u - ax - t * dx, v - ay - t * dy));
        }
        return nearest;
    }

    /**
     * The hit of the ray on the polygon within maxDistance, with the polygon's normal, or null. With
     * twoSided unset only a ray running along the normal (meeting the face from behind) hits.
     */
    default DirectedSegment pick(Point33 origin, Vector3 direction, boolean twoSided, double maxDistance) {
        Bounds2 frame = getBounds();
        if (!isValid() || origin == null || direction == null) return null;
        Vector2 normal = frame.getNormal();
        double dn = direction.x * normal.x + direction.y * normal.y + direction.z * normal.z;
        if (Math.abs(dn) < 1e-12 || (!twoSided && dn < 0.0)) return null;
        double t = -frame.signedDistance(origin) / dn;
        if (t < 0.0 || t > maxDistance) return null;
        Point33 hit = new Point33(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
        return contains(frame.localX(hit), frame.localY(hit)) ? new DirectedSegment(hit, normal) : null;
    }

    /** Distance of the world point to the polygon: across its plane and, outside it, to its nearest edge. */
    default double distanceTo(double x, double y, double z) {
        double across = getBounds().signedDistance(x, y, z);
        double along = distanceFrom(x, y, z);
        return Math.sqrt(across * across + along * along);
    }

    /** The polygon's triangles (vertex indices three by three): its own, else a fan from the first vertex when asked for. */
    default List<Integer> indices(boolean fan) {
        List<Integer> own = getIndices();
        if (!fan || (own != null && !own.isEmpty())) return own;
        List<Integer> triangles = new java.util.ArrayList<>();
        for (int i = 1; i + 1 < getCount(); i++) {
            triangles.add(0);
            triangles.add(i);
            triangles.add(i + 1);
        }
        return triangles;
    }

    /** Writes the polygon: its vertex count, then x, y, z of each vertex. */
    static void writeShape(ByteBuffer buffer, List<Point34> points) {
        buffer.putInt(points.size());
        for (Point34 p : points) {
            buffer.putFloat(p.x).putFloat(p.y).putFloat(p.z);
        }
    }

    /**
     * The polygon's triangles (vertex indices three by three), its outline triangulated in its plane
     * (Java 3D's triangulator, so concave outlines too) when asked; else its own indices.
     */
    default List<Integer> buildIndices(boolean triangulate) {
        int n = getCount();
        if (!triangulate || n < 3) {
            return indices(false);
        }
        org.jogamp.vecmath.Point3f[] coords = new org.jogamp.vecmath.Point3f[n];
        for (int i = 0; i < n; i++) {
            coords[i] = new org.jogamp.vecmath.Point3f(getX(i), getY(i), 0f);
        }
        org.jogamp.java3d.utils.geometry.GeometryInfo info =
                new org.jogamp.java3d.utils.geometry.GeometryInfo(org.jogamp.java3d.utils.geometry.GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(coords);
        info.setStripCounts(new int[] {n});
        new org.jogamp.java3d.utils.geometry.Triangulator().triangulate(info);
        info.convertToIndexedTriangles();
        org.jogamp.vecmath.Point3f[] out = info.getCoordinates();
        List<Integer> triangles = new java.util.ArrayList<>();
        for (int index : info.getCoordinateIndices()) {
            int original = 0;
            for (int i = 1; i < n; i++) {
                if (coords[i].distanceSquared(out[index]) < coords[original].distanceSquared(out[index])) {
                    original = i;
                }
            }
            triangles.add(original);
        }
        return triangles;
    }

    /** The frame of the shape ({@link #getBounds}). */
    default Bounds2 getFrame() {
        return getBounds();
    }
}
