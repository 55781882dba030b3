package unnamed;

import geometry.Point2d;

/** Axis-aligned 2D bounds grown by including points; empty (not valid) until a point is included. */
public class Accumulator2 {

    private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

    /** True when the bounds are not null and hold at least one point. */
    public static boolean isValid(Accumulator2 a) {
        return a != null && a.minX <= a.maxX && a.minY <= a.maxY;
    }

    public void include(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public void add(double x, double y) {
        include(x, y);
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public Point2d center() {
        return new Point2d(0.5 * (minX + maxX), 0.5 * (minY + maxY));
    }

    /** The larger side: the diameter of a circle whose points were included. */
    public double diameter() {
        return Math.max(maxX - minX, maxY - minY);
    }
}
