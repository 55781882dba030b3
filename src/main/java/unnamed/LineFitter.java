package unnamed;

import geometry.Point2d;
import geometry.Vector3;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Oriented bounding rectangles of 2D points. */
public final class LineFitter {

    private LineFitter() {
    }

    /**
     * The rectangle that bounds the points, grown by margin on each side: along the direction
     * (dirX, dirY) when fixedDirection, else along the convex hull edge that gives the smallest area
     * (minimumArea) or the smallest width. Null for fewer than one point.
     */
    public static LineFit fit(List<Point2d> points, boolean fixedDirection, double dirX, double dirY,
                              double margin, boolean minimumArea) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        List<double[]> directions = new ArrayList<>();
        if (fixedDirection) {
            directions.add(new double[] {dirX, dirY});
        } else {
            List<Point2d> hull = hull(points);
            for (int i = 0; i < hull.size(); i++) {
                Point2d a = hull.get(i), b = hull.get((i + 1) % hull.size());
                directions.add(new double[] {b.x - a.x, b.y - a.y});
            }
            if (directions.isEmpty()) {
                directions.add(new double[] {1, 0});
            }
        }
        double best = Double.POSITIVE_INFINITY;
        LineFit result = null;
        for (double[] d : directions) {
            double len = Math.hypot(d[0], d[1]);
            if (len == 0) {
                continue;
            }
            double ux = d[0] / len, uy = d[1] / len;
            double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY;
            double minV = Double.POSITIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;
            for (Point2d p : points) {
                double u = p.x * ux + p.y * uy, v = -p.x * uy + p.y * ux;
                minU = Math.min(minU, u);
                maxU = Math.max(maxU, u);
                minV = Math.min(minV, v);
                maxV = Math.max(maxV, v);
            }
            double hu = 0.5 * (maxU - minU) + margin, hv = 0.5 * (maxV - minV) + margin;
            double cost = minimumArea ? hu * hv : Math.min(hu, hv);
            if (cost < best) {
                best = cost;
                double cu = 0.5 * (minU + maxU), cv = 0.5 * (minV + maxV);
                result = new LineFit();
                result.center = new Point2d(cu * ux - cv * uy, cu * uy + cv * ux);
                result.axisU = new Vector3(ux * hu, uy * hu, 0);
                result.axisV = new Vector3(-uy * hv, ux * hv, 0);
            }
        }
        return result;
    }

    /** The convex hull, counter-clockwise (Andrew's monotone chain). */
    private static List<Point2d> hull(List<Point2d> points) {
        List<Point2d> sorted = new ArrayList<>(points);
        sorted.sort(Comparator.<Point2d>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        List<Point2d> hull = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (Point2d p : sorted) {
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            hull.remove(hull.size() - 1);
            java.util.Collections.reverse(sorted);
        }
        return hull;
    }

    private static double cross(Point2d o, Point2d a, Point2d b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    /**
     * Whether the measured sides (a, b) are the nominal ones (width, height), in either order, each
     * within the tolerance.
     */
    public static boolean matches(double width, double height, double a, double b, double tolerance) {
        return (Math.abs(width - a) <= tolerance && Math.abs(height - b) <= tolerance)
                || (Math.abs(width - b) <= tolerance && Math.abs(height - a) <= tolerance);
    }
}
