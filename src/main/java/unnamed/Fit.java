package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.List;

/** A plane fitted to points: its unit normal and the RMS distance of the points to it (infinite without a fit). */
public class Fit {

    public final Vector3 normal = new Vector3();
    public double error = Double.POSITIVE_INFINITY;

    /** The plane of the points; no fit (infinite error) for fewer than minimum points (or three). */
    public static Fit compute(List<Point33> points, int minimum, boolean centred) {
        Fit fit = new Fit();
        if (points == null || points.size() < Math.max(3, minimum)) return fit;
        double[] axis = new double[3];
        fit.error = PlaneFit.fit(points, null, null, axis, new double[3]);
        fit.normal.set(axis[0], axis[1], axis[2]);
        return fit;
    }

    /** The scan point nearest to the point fitted to, its distance, and the height of the scan's points about it (their mean z less its z). */
    public Point33 point;
    public double distance = Double.POSITIVE_INFINITY;
    public double parameter;

    /**
     * Fits a point to the scan of the options (its data node): the nearest of the scan's points within
     * the radius, with at least {@code minimum} points there; null when there are fewer or no scan.
     */
    public static Fit fit(Point33 p, Options options, double radius, AppContext4 context, int minimum, Entry exclude,
                          boolean world, int level, boolean nearest, boolean withHeight) {
        DataNode data = options != null ? options.getDataNode() : null;
        if (p == null || data == null) return null;
        Entity box = new Entity(new Point33(p.x - radius, p.y - radius, p.z - radius), new Point33(p.x + radius, p.y + radius, p.z + radius));
        java.util.Set<Event4> cells = new java.util.HashSet<>();
        data.collect(cell -> cell.getBounds(true).intersects(box), cells);
        java.util.Set<Point33> near = new java.util.HashSet<>();
        for (Event4 cell : cells) {
            cell.forEachElement(e -> {
                if (e instanceof ColorSample s && s.getPosition().distance(p) <= radius) near.add(new Point33(s.getPosition()));
            });
        }
        if (near.isEmpty() || near.size() < minimum) return null;
        Fit fit = new Fit();
        double z = 0.0;
        for (Point33 q : near) {
            double d = q.distance(p);
            if (d < fit.distance) {
                fit.distance = d;
                fit.point = q;
            }
            z += q.z;
        }
        fit.parameter = withHeight ? z / near.size() - fit.point.z : 0.0;
        return fit;
    }

    /** The centre and axis (the normal) of the plane of a traced outline, and the RMS distance of its points to it. */
    public Point33 origin;
    public Vector3 axis;
    public double residual = Double.POSITIVE_INFINITY;

    /**
     * The plane of the outline points, as a circle through them lies in it: its axis (normal), its
     * centre (the points' mean when centred, else the first point) and the RMS distance of the points
     * to it; no origin for fewer than three points or an error over the tolerance.
     */
    public static Fit fitCircle(List<? extends org.jogamp.vecmath.Tuple3f> outline, double tolerance, boolean centred) {
        Fit fit = new Fit();
        if (outline == null || outline.size() < 3) return fit;
        List<Point33> points = new java.util.ArrayList<>();
        for (org.jogamp.vecmath.Tuple3f p : outline) {
            points.add(new Point33(p.x, p.y, p.z));
        }
        double[] normal = new double[3];
        double[] centre = new double[3];
        fit.residual = PlaneFit.fit(points, null, null, normal, centre);
        fit.axis = new Vector3(normal[0], normal[1], normal[2]);
        if (fit.residual <= tolerance) {
            fit.origin = centred ? new Point33(centre[0], centre[1], centre[2]) : points.get(0);
        }
        return fit;
    }
}
