package unnamed;

import geometry.PlanePoint;
import geometry.Point2d;

import java.util.List;

/**
 * The principal lines of a set of plane points: the first runs through their mean along the
 * direction they spread most, the second across it; each reaches from the smallest to the largest
 * projection of the points on it.
 */
public class LineStats {

    private final Point2d firstStart;
    private final Point2d firstEnd;
    private final Point2d secondStart;
    private final Point2d secondEnd;
    private final PlanePoint direction;

    public LineStats(List<?> points) {
        double mx = 0;
        double my = 0;
        for (Object p : points) {
            double[] xy = Raster.coords(p);
            mx += xy[0];
            my += xy[1];
        }
        int n = Math.max(1, points.size());
        mx /= n;
        my /= n;
        double sxx = 0;
        double syy = 0;
        double sxy = 0;
        for (Object p : points) {
            double[] xy = Raster.coords(p);
            double dx = xy[0] - mx;
            double dy = xy[1] - my;
            sxx += dx * dx;
            syy += dy * dy;
            sxy += dx * dy;
        }
        double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
        double ux = Math.cos(angle);
        double uy = Math.sin(angle);
        double min1 = 0;
        double max1 = 0;
        double min2 = 0;
        double max2 = 0;
        for (Object p : points) {
            double[] xy = Raster.coords(p);
            double a = (xy[0] - mx) * ux + (xy[1] - my) * uy;
            double b = -(xy[0] - mx) * uy + (xy[1] - my) * ux;
            min1 = Math.min(min1, a);
            max1 = Math.max(max1, a);
            min2 = Math.min(min2, b);
            max2 = Math.max(max2, b);
        }
        firstStart = new Point2d(mx + min1 * ux, my + min1 * uy);
        firstEnd = new Point2d(mx + max1 * ux, my + max1 * uy);
        secondStart = new Point2d(mx - min2 * uy, my + min2 * ux);
        secondEnd = new Point2d(mx - max2 * uy, my + max2 * ux);
        direction = new PlanePoint(ux, uy);
    }

    public Point2d getFirstStart() {
        return firstStart;
    }

    public Point2d getFirstEnd() {
        return firstEnd;
    }

    public Point2d getSecondStart() {
        return secondStart;
    }

    public Point2d getSecondEnd() {
        return secondEnd;
    }

    /** The first line (along which the points spread most): its start and end. */
    public List<Point2d> summary() {
        return List.of(firstStart, firstEnd);
    }

    /** The second line (across the first): its start and end. */
    public List<Point2d> details() {
        return List.of(secondStart, secondEnd);
    }

    /** The unit direction of the first line (the one the points spread along most). */
    public PlanePoint getCenter() {
        return direction;
    }
}
