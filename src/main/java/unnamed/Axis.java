package unnamed;

import geometry.Point33;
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
}
