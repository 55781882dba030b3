package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** The axis of a shape: a polyline of points (a pipe's centre line, a box edge) that guides are drawn along. */
public class Axis {

    private final List<Point33> points = new ArrayList<>();

    /** Sets the point at the index, the list growing as needed. */
    public void setPoint(int index, Point33 point) {
        while (points.size() <= index) {
            points.add(new Point33());
        }
        points.set(index, new Point33(point));
    }

    /** The axis points, through the transform when one is given (space: the caller's name for it). */
    public List<Vector3> getPoints(String space, Transform transform) {
        List<Vector3> result = new ArrayList<>();
        for (Point33 p : points) {
            Point33 q = new Point33(p);
            if (transform != null) {
                transform.transform(q);
            }
            result.add(new Vector3(q));
        }
        return result;
    }

    /** The unit direction of the segment starting at the index, through the transform when one is given. */
    public Vector2 getDirection(String space, int index, Transform transform) {
        List<Vector3> p = getPoints(space, transform);
        Vector2 d = new Vector2();
        if (index >= 0 && index + 1 < p.size()) {
            Vector3 v = new Vector3(p.get(index + 1));
            v.sub(p.get(index));
            if (v.lengthSquared() > 0) {
                v.normalize();
            }
            d.set(v);
        }
        return d;
    }

    /**
     * The vertices that move when vertex index of the outline goes to the target (kept a rectangle
     * when asked, on the plane through the vertex across the normal for a solid): their indices
     * mapped to their new places.
     */
    public static Config computeMove(List<Point34> outline, int index, Point33 target, boolean rectangular, boolean solid,
            Vector2 normal, Transform transform) {
        if (outline == null || index < 0 || index >= outline.size() || target == null) {
            return null;
        }
        List<Point34> moved = new ArrayList<>();
        outline.forEach(p -> moved.add(new Point34(p)));
        Bounds2 plane = null;
        if (solid && normal != null) {
            plane = new Bounds2();
            plane.setNormal(normal, false);
            plane.setOrigin(outline.get(index));
        }
        new VertexTable(moved).applyMove(index, target, null, transform, false, rectangular, solid, plane);
        Config changes = new Config();
        for (int i = 0; i < moved.size(); i++) {
            if (!moved.get(i).equals(outline.get(i))) {
                changes.set(i, moved.get(i));
            }
        }
        return changes;
    }
}
