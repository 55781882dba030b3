package unnamed;

import geometry.Point2d;

/** The extent of points in a plane: the lower and the upper corner of the points included (none yet: not valid). */
public class Extent2 {

    private final Point2d min = new Point2d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    private final Point2d max = new Point2d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    /** Grows the extent to hold the point (x, y). */
    public void include(double x, double y) {
        min.x = Math.min(min.x, x);
        min.y = Math.min(min.y, y);
        max.x = Math.max(max.x, x);
        max.y = Math.max(max.y, y);
    }

    /** Whether the extent holds a point. */
    public static boolean isValid(Extent2 extent) {
        return extent != null && extent.min.x <= extent.max.x && extent.min.y <= extent.max.y;
    }

    public Point2d getMin() {
        return min;
    }

    public Point2d getMax() {
        return max;
    }
}
