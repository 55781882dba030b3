package unnamed;

import annotations.Nullable;

import geometry.CameraState;
import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * The sphere fitted by least squares to points: its coefficients are the centre (x, y, z) and the
 * radius; a point's residual is its distance from the centre less the radius. Also the tests of a
 * point, a ray and a box against a sphere.
 */
public class RoutePlanner extends AbstractModel {

    public static final int TYPE = 100004;
    public static final int DIMENSION = 4;
    private static final int X = 0, Y = 1, Z = 2, RADIUS = 3;

    public RoutePlanner() {
        allocate(DIMENSION);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getDimension() {
        return DIMENSION;
    }

    @Override
    public double distance(double x, double y, double z, double[] params, double[] out) {
        double dx = params[X] - x, dy = params[Y] - y, dz = params[Z] - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public double residualRadius(double x, double y, double z, double[] params, double[] wts, double rhs) {
        return rhs - params[RADIUS];
    }

    @Override
    public double evaluateMode(int mode, double x, double y, double z, double[] params, double[] out, double rhs) {
        double d = rhs == 0 ? 1e-12 : rhs;
        switch (mode) {
            case X:
                return (params[X] - x) / d;
            case Y:
                return (params[Y] - y) / d;
            case Z:
                return (params[Z] - z) / d;
            default:
                return -1.0;
        }
    }

    /**
     * Fits the sphere to the samples of the sources that the path selects and the constraints let
     * through (thinned to one a cell of the spacing), starting from its weights, until it settles.
     */
    @Override
    public void fitModel(List<Diagnostics> sources, List<ResultEntry> path, List<ResultEntry> constraints,
            boolean heavyweight, int quota, double spacing) {
        List<ColorSample> samples = new ArrayList<>();
        Router.route(samples::add, path, sources, constraints, heavyweight, quota, null, 0, null, spacing, 1, false);
        if (samples.size() < DIMENSION) {
            count = 0;
            return;
        }
        fit(samples, null, null);
    }

    /**
     * Fits the sphere through the points (at least four, not in one plane): a linear fit of the
     * sphere's equation gives the start, least squares refine it. False when no sphere fits.
     */
    public boolean plan(List<? extends ColorSample> points) {
        if (points == null || points.size() < DIMENSION) {
            return false;
        }
        // x^2 + y^2 + z^2 + a x + b y + c z + d = 0
        double[][] rows = new double[points.size()][];
        double[] rhs = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            ColorSample p = points.get(i);
            rows[i] = new double[] {p.getX(), p.getY(), p.getZ(), 1.0};
            rhs[i] = -((double) p.getX() * p.getX() + (double) p.getY() * p.getY() + (double) p.getZ() * p.getZ());
        }
        Jama.Matrix a = new Jama.Matrix(rows);
        Jama.Matrix normal = a.transpose().times(a);
        if (Math.abs(normal.det()) < 1e-18) {
            return false;
        }
        double[] s = normal.solve(a.transpose().times(new Jama.Matrix(rhs, rhs.length))).getRowPackedCopy();
        double cx = -s[0] / 2, cy = -s[1] / 2, cz = -s[2] / 2;
        double r2 = cx * cx + cy * cy + cz * cz - s[3];
        if (!(r2 > 0)) {
            return false;
        }
        setWeights(initialParameters(cx, cy, cz, Math.sqrt(r2)));
        fit(new ArrayList<>(points), null, null);
        return getCoords()[RADIUS] > 0;
    }

    /** The coefficients of a sphere of the centre and radius. */
    public static double[] initialParameters(double x, double y, double z, double radius) {
        return new double[] {x, y, z, radius};
    }

    /** The cell a fit of a sphere of the radius thins its points to: a twentieth of the radius. */
    public static double toleranceFor(double radius) {
        return Math.abs(radius) / 20.0;
    }

    /** The sphere about the position with the radius, refitted to the samples; null without samples. */
    @Nullable
    public static PlaneFit planFrom(CameraState position, double radius, List<ColorSample> samples, short[] mask) {
        if (position == null || samples == null || samples.size() < DIMENSION) {
            return null;
        }
        RoutePlanner sphere = new RoutePlanner();
        sphere.setWeights(initialParameters(position.x, position.y, position.z, radius));
        sphere.fit(samples, mask, null);
        return sphere.getCount() > 0 ? sphere : null;
    }

    /** True when the point lies in the sphere. */
    public static boolean containsPoint(double cx, double cy, double cz, double radius, double x, double y, double z) {
        double dx = x - cx, dy = y - cy, dz = z - cz;
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /** Where the ray first meets the sphere (its origin when inside), or null when it misses. */
    @Nullable
    public static HitResult intersectRay(Point33 origin, Vector3 direction, Point33 center, double radius) {
        Vector3 d = new Vector3(direction);
        if (d.lengthSquared() == 0) {
            return null;
        }
        d.normalize();
        double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
        double b = ox * d.x + oy * d.y + oz * d.z;
        double c = ox * ox + oy * oy + oz * oz - radius * radius;
        double disc = b * b - c;
        if (disc < 0) {
            return null;
        }
        double t = -b - Math.sqrt(disc);
        if (t < 0) {
            t = -b + Math.sqrt(disc);
            if (t < 0) {
                return null;
            }
            t = c <= 0 ? 0 : t;
        }
        return new HitResult(new Point33(origin.x + t * d.x, origin.y + t * d.y, origin.z + t * d.z));
    }

    /** True when the box and the sphere meet. */
    public static boolean intersectsBox(BoundingBox box, double x, double y, double z, double radius) {
        return box.distanceTo(x, y, z) <= radius;
    }

    /** How the box lies against the sphere. */
    public static Containment classify(double x, double y, double z, double radius, BoundingBox box) {
        if (!intersectsBox(box, x, y, z, radius)) {
            return Containment.EXCLUDED;
        }
        for (Point33 corner : box.getWorldCorners()) {
            if (!containsPoint(x, y, z, radius, corner.x, corner.y, corner.z)) {
                return Containment.PARTIALLY;
            }
        }
        return Containment.INCLUDED;
    }
}
