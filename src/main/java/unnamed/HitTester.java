package unnamed;

import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;

import java.util.List;

import javafx.util.Pair;

/** Finds which point, or which edge, of a shape's outline is under a pixel of a view. */
public final class HitTester {

    private HitTester() {
    }

    /**
     * The index of the point nearest the screen point (x, y) within the tolerance (pixels), with its
     * distance on the screen; null when none is that near. The points are given in the options'
     * frame (the world's when null).
     */
    public static Pair<Integer, Double> findNearest(int x, int y, List<Point34> points, Options frame, Capturable view,
            double tolerance) {
        Pair<Integer, Double> best = null;
        // A null list gives null.
        for (int i = 0; points != null && i < points.size(); i++) {
            Point2d p = view.project((Point3) AppContext5.toWorld(points.get(i), frame));
            if (p == null) {
                continue;
            }
            double d = Math.hypot(p.x - x, p.y - y);
            // Ties keep the earlier point, since a later one must be strictly nearer.
            if (d <= tolerance && (best == null || d < best.getValue())) {
                best = new Pair<>(i, d);
            }
        }
        return best;
    }

    /**
     * Index of the point drawn nearest the pixel (x, y), within the tolerance in pixels; -1 if none.
     *
     * @param frame     the frame of the points (null: world coordinates)
     * @param closed    whether the points form a ring (unused for points)
     */
    public static int nearestPoint(int x, int y, List<?> points, Options frame, boolean closed, Capturable view,
                                   double tolerance) {
        int best = -1;
        // Starting at the tolerance lets only points within it win. Because the test is <=, a
        // later point at an equal distance replaces an earlier one.
        double bestDistance = tolerance;
        for (int i = 0; i < points.size(); i++) {
            Point2d p = screen(points.get(i), frame, view);
            if (p == null) {
                continue;
            }
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Index of the edge (from point i to the next, closing the ring) drawn nearest the pixel, within the tolerance; -1 if none. */
    public static int nearestEdge(int x, int y, List<?> points, Options frame, Capturable view, double tolerance) {
        int best = -1;
        double bestDistance = tolerance;
        int n = points.size();
        // A single point has no edge. With two points, edges 0 and 1 are the same segment, and
        // ties go to 1.
        for (int i = 0; i < n && n > 1; i++) {
            Point2d a = screen(points.get(i), frame, view);
            Point2d b = screen(points.get((i + 1) % n), frame, view);
            if (a == null || b == null) {
                continue;
            }
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double len2 = dx * dx + dy * dy;
            // t is the pixel's projection onto the edge, clamped to [0, 1], so the distance is to
            // the segment and not the line. For example, a=(0,0), b=(10,0) and pixel (15,3) give
            // t=1 and d=√34≈5.83. A zero-length edge measures to a.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
            double d = Math.hypot(x - a.x - t * dx, y - a.y - t * dy);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * Only vecmath float or double tuples are projected. Any other point gives null and is
     * skipped.
     */
    private static Point2d screen(Object point, Options frame, Capturable view) {
        if (point instanceof org.jogamp.vecmath.Tuple3f t) {
            return view.project(AppContext5.toWorld(new Point33(t.x, t.y, t.z), frame));
        }
        if (point instanceof org.jogamp.vecmath.Tuple3d t) {
            return view.project(AppContext5.toWorld(new Point33(t.x, t.y, t.z), frame));
        }
        return null;
    }

    /**
     * closed is passed on, but nearestPoint does not use it.
     */
    public static int findVertex(int x, int y, List<?> points, Options frame, boolean closed, Capturable view,
                                 double tolerance) {
        return nearestPoint(x, y, points, frame, closed, view, tolerance);
    }

    public static int findEdge(int x, int y, List<?> points, Options frame, Capturable view, double tolerance) {
        return nearestEdge(x, y, points, frame, view, tolerance);
    }
}
