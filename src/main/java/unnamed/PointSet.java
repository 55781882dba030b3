package unnamed;

import geometry.Point33;
import geometry.Point34;

/** Circles through points: the centre of the circle through three points, and a point's distance to a circle. */
public final class PointSet {

    private PointSet() {
    }

    /** The centre of the circle through the three points (in their plane); the first point when they lie on a line. */
    public static Point33 circumcenter(Point34 a, Point34 b, Point34 c) {
        double ax = a.x - c.x, ay = a.y - c.y, az = a.z - c.z;
        double bx = b.x - c.x, by = b.y - c.y, bz = b.z - c.z;
        double nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
        double n2 = nx * nx + ny * ny + nz * nz;
        if (n2 == 0.0) {
            return new Point33(a);
        }
        double a2 = ax * ax + ay * ay + az * az, b2 = bx * bx + by * by + bz * bz;
        double ux = a2 * bx - b2 * ax, uy = a2 * by - b2 * ay, uz = a2 * bz - b2 * az;
        double cx = uy * nz - uz * ny, cy = uz * nx - ux * nz, cz = ux * ny - uy * nx;
        return new Point33(c.x + cx / (2.0 * n2), c.y + cy / (2.0 * n2), c.z + cz / (2.0 * n2));
    }

    /** The signed distance of the point (x, y) to the circle of the radius about (cx, cy): negative inside. */
    public static double radialDistance(double x, double y, double cx, double cy, double radius) {
        return Math.hypot(x - cx, y - cy) - radius;
    }
}
