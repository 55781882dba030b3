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
}
