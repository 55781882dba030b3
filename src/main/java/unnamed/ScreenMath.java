package unnamed;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;

import java.util.List;

import javafx.util.Pair;

/** Distances on the screen between the pointer and points of the world, as a canvas shows them. */
public final class ScreenMath {

    private ScreenMath() {
    }

    /** Pixel distance from the pointer to the world point (taken through the transform when one is given); infinite when it is not shown. */
    public static double screenDistance(Point2d mouse, Point33 point, Matrix2 transform, Capturable canvas) {
        if (mouse == null || point == null || canvas == null) return Double.POSITIVE_INFINITY;
        Point33 p = new Point33(point);
        if (transform != null) transform.transform(p);
        org.jogamp.vecmath.Point2d pixel = canvas.project(p);
        return pixel == null ? Double.POSITIVE_INFINITY : pixel.distance(mouse);
    }

    /** The index of the world point nearest to pixel (x, y) within the tolerance in pixels, with its distance; null if none. */
    public static Pair<Integer, Double> nearestPoint(int x, int y, List<Point33> points, Matrix2 transform, Capturable canvas,
            double tolerance) {
        if (points == null) return null;
        Point2d mouse = new Point2d(x, y);
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size(); i++) {
            double d = screenDistance(mouse, points.get(i), transform, canvas);
            if (d <= tolerance && d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<>(best, bestDistance);
    }
}
