/*
 * Fits a circle in the x-y plane to color samples, ignoring z, by plugging its residual and
 * partial derivatives into the inherited Gauss-Newton fit. The residual is a sample's distance
 * from the center minus the radius. fitCircle seeds the center and radius from an accumulator
 * built over the samples' x and y, then fromPoint refines that seed with fit, honoring an optional
 * mask.
 */
package unnamed;

import geometry.Point2d;
import java.util.List;

public class CircleFit extends AbstractModel {
    public static final int TYPE = 100001;
    public static final int DIMENSION = 3;
    /**
     * Indices of the center x, center y and radius within the weight and parameter arrays.
     */
    public static final int MODE_X = 0, MODE_Y = 1, MODE_RADIUS = 2;
    @Override
    public int getType() { return TYPE; }

    public CircleFit() {
        allocate(DIMENSION);
    }
    @Override
    public double residualRadius(double x, double y, double z,
                               double[] params, double[] wts, double rhs) {
        // rhs is the distance from distance, so a sample at (3,4) around center (0,0) with radius
        // 1 gives 5 - 1 = 4.
        return rhs - params[MODE_RADIUS];
    }

    @Override
    public double distance(double x, double y, double z, double[] params, double[] out) {
        // The out array is left unused and z never enters the distance.
        double dx = params[MODE_X] - x;
        double dy = params[MODE_Y] - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public double evaluateMode(int mode, double x, double y, double z, double[] params, double[] out, double rhs) {
        // Each case returns one column of the residual's Jacobian; for the (3,4) sample above the
        // row is (-3/5, -4/5, -1).
        double px = params[MODE_X];
        double py = params[MODE_Y];
        double r = params[MODE_RADIUS];
        switch (mode) {
            case MODE_X:
                return partialX(x, y, px, py, r, rhs);
            case MODE_Y:
                return partialY(x, y, px, py, r, rhs);
            case MODE_RADIUS:
                return partialRadius(x, y, px, py, r);
            default:
                return 0.0;
        }
    }

    private static double partialX(double x, double y, double px, double py, double r, double rhs) {
        // Derivative of the center-to-sample distance after the center x: (px - x) over that
        // distance.
        return (px - x) / rhs;
    }

    private static double partialY(double x, double y, double px, double py, double r, double rhs) {
        return (py - y) / rhs;
    }

    private static double partialRadius(double x, double y, double px, double py, double r) {
        // The residual falls one-for-one as the radius grows, so this partial is constant.
        return -1.0;
    }

    public static PlaneFit fromPoint(Point2d center, double radius, List<ColorSample> data,
                                     short[] outlierBitmap) {
        // Returns null instead of fitting when there is no center or no sample.
        if (center == null || CollectionUtil.isEmpty(data)) return null;
        PlaneFit result = new CircleFit();
        double[] seed = new double[DIMENSION];
        seed[MODE_X] = center.x;
        seed[MODE_Y] = center.y;
        seed[MODE_RADIUS] = radius;
        result.setWeights(seed);
        // The mask entries line up with data by index; a zero entry leaves that sample out of
        // every step.
        result.fit(data, outlierBitmap, new double[data.size()]);
        return result;
    }

    public static PlaneFit fitCircle(List<ColorSample> cloud) {
        return fitCircle(cloud, Double.POSITIVE_INFINITY);
    }

    /**
     * A tolerance caps the seed radius: a point set whose accumulated diameter exceeds twice the
     * tolerance gets no fit.
     */
    public static PlaneFit fitCircle(List<ColorSample> cloud, double tolerance) {
        Accumulator2 acc = computeBounds(cloud, tolerance);
        if (!Accumulator2.isValid(acc)) return null;

        // The seed radius is half the accumulated diameter.
        return fromPoint(acc.center(), 0.5 * acc.diameter(), cloud, null);
    }

    private static Accumulator2 computeBounds(List<ColorSample> cloud, double tolerance) {
        // Fewer than three samples cannot fix a circle's three unknowns, so those inputs yield
        // null.
        if (CollectionUtil.isEmpty(cloud) || cloud.size() < 3) return null;
        Accumulator2 acc = new Accumulator2();
        for (ColorSample item : cloud) {
            acc.add(item.getX(), item.getY());
        }
        if (!Accumulator2.isValid(acc)) return null;
        if (acc.diameter() > 2.0 * tolerance) return null;
        return acc;
    }

    @Override
    public int getDimension() {
        return 3;
    }

}
