package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.List;

import org.jogamp.java3d.PickCone;
import org.jogamp.java3d.PickCylinder;
import org.jogamp.java3d.PickRay;
import org.jogamp.java3d.PickShape;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The volume a pick sweeps through the scene: a Java 3D pick ray, cylinder ray (with its radius) or
 * cone ray (radius growing with the distance), tested against segments and polygons.
 */
public class Body {

    private static final double EPSILON = 1e-9;

    private final PickShape shape;
    private final Point3d origin = new Point3d();
    private final Vector3d direction = new Vector3d();
    private double radius;
    private double spread;

    /** A body of the pick shape; null for none (it then meets nothing). */
    public Body(PickShape shape) {
        this.shape = shape;
        if (shape instanceof PickRay) {
            ((PickRay) shape).get(origin, direction);
        } else if (shape instanceof PickCylinder) {
            ((PickCylinder) shape).getOrigin(origin);
            ((PickCylinder) shape).getDirection(direction);
            radius = ((PickCylinder) shape).getRadius();
        } else if (shape instanceof PickCone) {
            ((PickCone) shape).getOrigin(origin);
            ((PickCone) shape).getDirection(direction);
            spread = Math.tan(((PickCone) shape).getSpreadAngle());
        }
        if (direction.lengthSquared() > 0) {
            direction.normalize();
        }
    }

    public boolean hasShape() {
        return shape != null && direction.lengthSquared() > 0;
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    /** The view the pick looks like: a top view when it looks straight down; null without a shape. */
    public ViewType getViewType() {
        if (!hasShape()) {
            return null;
        }
        return direction.z < -1 + EPSILON ? ViewType.TOP_VIEW : ViewType.VIEW3D;
    }

    /** Whether the body meets the point. */
    public boolean contains(Point33 p) {
        return p != null && intersectsSegment(p, p);
    }

    /** Whether the body meets the segment from a to b. */
    public boolean intersectsSegment(Point33 a, Point33 b) {
        if (!hasShape()) {
            return false;
        }
        Vector3d d2 = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3d r = new Vector3d(origin.x - a.x, origin.y - a.y, origin.z - a.z);
        double e = d2.dot(d2), f = d2.dot(r), c = direction.dot(r), k = direction.dot(d2);
        double t, s;
        if (e < EPSILON) {
            s = 0;
            t = Math.max(0, -c);
        } else {
            double denom = e - k * k;
            t = denom > EPSILON ? Math.max(0, (k * f - c * e) / denom) : 0;
            s = (k * t + f) / e;
            if (s < 0) {
                s = 0;
                t = Math.max(0, -c);
            } else if (s > 1) {
                s = 1;
                t = Math.max(0, k - c);
            }
        }
        double dx = origin.x + direction.x * t - (a.x + d2.x * s);
        double dy = origin.y + direction.y * t - (a.y + d2.y * s);
        double dz = origin.z + direction.z * t - (a.z + d2.z * s);
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= radius + spread * t + EPSILON;
    }

    /** Whether the body meets the outline of the polygon, or, when filled, its (planar) area. */
    public boolean intersectsPolygon(List<Point33> points, boolean filled) {
        int n = points.size();
        if (!hasShape() || n == 0) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (intersectsSegment(points.get(i), points.get((i + 1) % n))) {
                return true;
            }
        }
        return filled && n >= 3 && hitsArea(points);
    }

    private boolean hitsArea(List<Point33> points) {
        int n = points.size();
        Vector3d normal = new Vector3d();
        for (int i = 0; i < n; i++) {
            Point33 p = points.get(i), q = points.get((i + 1) % n);
            normal.x += (p.y - q.y) * (p.z + q.z);
            normal.y += (p.z - q.z) * (p.x + q.x);
            normal.z += (p.x - q.x) * (p.y + q.y);
        }
        double denom = normal.dot(direction);
        if (Math.abs(denom) < EPSILON) {
            return false;
        }
        Point33 p0 = points.get(0);
        double t = (normal.x * (p0.x - origin.x) + normal.y * (p0.y - origin.y) + normal.z * (p0.z - origin.z)) / denom;
        if (t < 0) {
            return false;
        }
        double[] hit = {origin.x + direction.x * t, origin.y + direction.y * t, origin.z + direction.z * t};
        // project on the plane of the two coordinates the normal is least along
        int drop = Math.abs(normal.x) > Math.abs(normal.y)
                ? (Math.abs(normal.x) > Math.abs(normal.z) ? 0 : 2) : (Math.abs(normal.y) > Math.abs(normal.z) ? 1 : 2);
        int u = drop == 0 ? 1 : 0, v = drop == 2 ? 1 : 2;
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double[] pi = coords(points.get(i)), pj = coords(points.get(j));
            if ((pi[v] > hit[v]) != (pj[v] > hit[v])
                    && hit[u] < (pj[u] - pi[u]) * (hit[v] - pi[v]) / (pj[v] - pi[v]) + pi[u]) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double[] coords(Point33 p) {
        return new double[] {p.x, p.y, p.z};
    }
}
