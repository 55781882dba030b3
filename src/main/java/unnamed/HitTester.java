package unnamed;

import geometry.Point2d;
import geometry.Point3;
import geometry.Point34;

import java.util.List;

import javafx.util.Pair;

/** Finds which of a shape's points lies under a point of a view. */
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
        for (int i = 0; points != null && i < points.size(); i++) {
            Point2d p = view.project((Point3) AppContext5.toWorld(points.get(i), frame));
            if (p == null) {
                continue;
            }
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= tolerance && (best == null || d < best.getValue())) {
                best = new Pair<>(i, d);
            }
        }
        return best;
    }
}
