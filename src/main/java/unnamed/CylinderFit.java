package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;

import spatial.Mode;
import spatial.RouteEntry;

/**
 * Least-squares cylinder model: the axis is moved and tilted from a seed axis (two offsets and two
 * tilts across it) and the radius refined, so that the samples' distances to the axis match the
 * radius. The seed axis fixes the frame the coefficients are measured in.
 */
public class CylinderFit extends AbstractModel {
    public static final int TYPE = 100002;
    public static final int DIMENSION = 5;
    private static final double STEP = 1e-6;

    private final Point33 origin;
    private final Vector3 axis;
    private final Vector3 u = new Vector3();
    private final Vector3 v = new Vector3();

    /** A model seeded with the axis from start to end and the radius. */
    public CylinderFit(Tuple3d start, Tuple3d end, double radius) {
        allocate(DIMENSION);
        origin = new Point33(start);
        axis = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        axis.normalize();
        u.cross(axis, Math.abs(axis.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0));
        u.normalize();
        v.cross(axis, u);
        weights[4] = radius;
    }

    /**
     * Fits a cylinder to the samples from the seed axis (start to end) and radius (a seed of 0 or
     * less starts from the samples' mean distance to the axis); null when the samples are too few or
     * the fit fails.
     */
    public static CylinderFit fit(Tuple3d start, Tuple3d end, double radius, List<ColorSample> samples) {
        if (samples == null || samples.size() < 2 * DIMENSION || new Point33(start).distance(new Point33(end)) == 0) {
            return null;
        }
        CylinderFit model = new CylinderFit(start, end, radius);
        if (radius <= 0) {
            double sum = 0;
            for (ColorSample s : samples) {
                sum += model.distance(s.getX(), s.getY(), s.getZ(), model.weights, null);
            }
            model.weights[4] = sum / samples.size();
        }
        model.fit(samples, null, null);
        for (double w : model.weights) {
            if (!Double.isFinite(w)) {
                return null;
            }
        }
        return model.count >= DIMENSION ? model : null;
    }

    /**
     * The samples of the entry's project scan source near the entry, in the entry's own frame: those
     * that near accepts (in the entry's frame), lie in one of the boxes and non-excluding results
     * when there are some, and in none of the results that leave points out (at most quota when
     * positive). Boxes are entries or results.
     */
    public static List<ColorSample> sample(Entry entry, Predicate<Point33> near, List<?> boxes, List<ResultEntry> results,
            boolean heavyweight, int quota) {
        List<ColorSample> found = new ArrayList<>();
        Options options = entry.getOptions();
        SceneModel scene = options != null ? options.getSceneModel() : null;
        if (scene == null || scene.getModel() == null) {
            return found;
        }
        List<ResultEntry> keep = new ArrayList<>();
        List<ResultEntry> drop = new ArrayList<>();
        if (boxes != null) {
            for (Object box : boxes) {
                if (box instanceof Entry e) keep.add(new ResultEntry(e));
                else if (box instanceof ResultEntry r) keep.add(r);
            }
        }
        if (results != null) {
            for (ResultEntry r : results) {
                (r instanceof RouteEntry re && re.getMode() == Mode.EXCLUDE ? drop : keep).add(r);
            }
        }
        Predicate<ColorSample> excluded = drop.isEmpty() ? s -> false : Mesh.selection(drop);
        geometry.Matrix2 toLocal = new geometry.Matrix2(entry.getTransform());
        toLocal.invert();
        Router.route(s -> {
            Point33 p = s.getPoint();
            toLocal.transform(p);
            if (near.test(p)) found.add(new ColorSample(p.x, p.y, p.z));
        }, keep, List.of(scene.getModel()), null, heavyweight, quota, null, 0, s -> !excluded.test(s), 0, 1, false);
        return found;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getDimension() {
        return DIMENSION;
    }

    /** The fitted radius. */
    public double getRadius() {
        return weights[4];
    }

    /** The point of the fitted axis nearest the seed's start. */
    private Point33 getOrigin() {
        return origin(weights);
    }

    /** The unit direction of the fitted axis. */
    private Vector3 getDirection() {
        return direction(weights);
    }

    /** How far along the fitted axis the point lies, from {@link #getOrigin}. */
    public double along(Tuple3d p) {
        Point33 o = getOrigin();
        Vector3 d = getDirection();
        return (p.x - o.x) * d.x + (p.y - o.y) * d.y + (p.z - o.z) * d.z;
    }

    /** The point of the fitted axis that far along it. */
    public Point33 pointAt(double t) {
        Point33 p = getOrigin();
        Vector3 d = getDirection();
        p.scaleAdd(t, d, p);
        return p;
    }

    private Point33 origin(double[] params) {
        Point33 p = new Point33(origin);
        p.scaleAdd(params[0], u, p);
        p.scaleAdd(params[1], v, p);
        return p;
    }

    private Vector3 direction(double[] params) {
        Vector3 d = new Vector3(axis);
        d.scaleAdd(params[2], u, d);
        d.scaleAdd(params[3], v, d);
        d.normalize();
        return d;
    }

    /** Distance of the point from the axis that the coefficients give. */
    @Override
    public double distance(double x, double y, double z, double[] params, double[] out) {
        Point33 o = origin(params);
        Vector3 w = new Vector3(x - o.x, y - o.y, z - o.z);
        w.cross(w, direction(params));
        return w.length();
    }

    @Override
    public double residualRadius(double x, double y, double z, double[] params, double[] wts, double rhs) {
        return rhs - params[4];
    }

    /** Derivative of the residual after one coefficient (central differences for the axis). */
    @Override
    public double evaluateMode(int mode, double x, double y, double z, double[] params, double[] out, double rhs) {
        if (mode == 4) {
            return -1.0;
        }
        double[] p = params.clone();
        p[mode] = params[mode] + STEP;
        double up = distance(x, y, z, p, out);
        p[mode] = params[mode] - STEP;
        return (up - distance(x, y, z, p, out)) / (2 * STEP);
    }
}
