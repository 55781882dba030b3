package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

/** The editable vertex table of a segment: its vertices (in the segment's frame), set, inserted and moved by index. */
public class VertexTable {

    private final List<Point34> vertices;

    public VertexTable(List<Point34> vertices) {
        this.vertices = vertices;
    }

    /** Inserts a vertex at the index, a copy of the one before it until it is set. */
    public void insertVertex(int index) {
        if (vertices.isEmpty()) return;
        int at = Math.max(0, Math.min(index, vertices.size()));
        vertices.add(at, new Point34(vertices.get(Math.max(0, at - 1))));
    }

    /** Sets the vertex to the point, taken into the segment's frame by toLocal (when given); source is where the point was picked. */
    public void setVertex(int index, Transform toLocal, Point33 point, boolean snapped, String source) {
        if (index < 0 || index >= vertices.size() || point == null) return;
        Point34 p = new Point34(point);
        if (toLocal != null) toLocal.transform(p);
        vertices.set(index, p);
    }

    /** A column of the table: the vertices, copied and taken through the transform when given. */
    public List<Point34> getPoints(String column, Transform transform) {
        List<Point34> list = new ArrayList<>(vertices.size());
        for (Point34 v : vertices) {
            Point34 p = new Point34(v);
            if (transform != null) transform.transform(p);
            list.add(p);
        }
        return list;
    }

    /** Sets a value of a row: the vertex becomes the point (through the transform when given); no point leaves it. */
    public void setValue(int index, String column, Point34 point, Transform transform, String source) {
        if (point == null || index < 0 || index >= vertices.size()) return;
        Point34 p = new Point34(point);
        if (transform != null) transform.transform(p);
        vertices.set(index, p);
    }

    /**
     * Moves vertex index to the world target: onto the plane (segment frame) for a solid, the whole
     * table for a fixed shape, the two neighbours along for a rectangle (the opposite corner stays).
     */
    public void applyMove(int index, Point33 target, Transform toWorld, Transform toLocal, boolean fixedShape,
            boolean rectangular, boolean solid, Bounds2 plane) {
        int n = vertices.size();
        if (index < 0 || index >= n || target == null) return;
        Point34 t = new Point34(target);
        if (toLocal != null) toLocal.transform(t);
        if (solid && plane != null) {
            double d = plane.signedDistance(t.x, t.y, t.z);
            Vector3d normal = new Vector3d(plane.getNormal());
            t.set((float) (t.x - d * normal.x), (float) (t.y - d * normal.y), (float) (t.z - d * normal.z));
        }
        Point34 old = vertices.get(index);
        if (fixedShape) {
            float dx = t.x - old.x, dy = t.y - old.y, dz = t.z - old.z;
            for (Point34 v : vertices) v.set(v.x + dx, v.y + dy, v.z + dz);
        } else if (rectangular && n == 4) {
            Point34 opposite = vertices.get((index + 2) % 4);
            vertices.set((index + 1) % 4, along(opposite, vertices.get((index + 1) % 4), t));
            vertices.set((index + 3) % 4, along(opposite, vertices.get((index + 3) % 4), t));
            vertices.set(index, t);
        } else {
            vertices.set(index, t);
        }
    }

    /** The point of the line from origin through through that is nearest to p. */
    private static Point34 along(Point34 origin, Point34 through, Point34 p) {
        Vector3d u = new Vector3d(through.x - origin.x, through.y - origin.y, through.z - origin.z);
        double len2 = u.lengthSquared();
        if (len2 == 0) return new Point34(through);
        double s = ((p.x - origin.x) * u.x + (p.y - origin.y) * u.y + (p.z - origin.z) * u.z) / len2;
        return new Point34((float) (origin.x + s * u.x), (float) (origin.y + s * u.y), (float) (origin.z + s * u.z));
    }
}
