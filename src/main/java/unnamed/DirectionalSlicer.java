package unnamed;

import geometry.Point33;
import geometry.Vector2;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

/**
 * Finds a pipe at a probe point by slicing along directions in a cone round a guessed axis: the
 * samples in a box round the probe along each direction are sliced and fitted (a SliceResult);
 * the fit with the most inliers gives the cylinder.
 */
public final class DirectionalSlicer {

    private DirectionalSlicer() {
    }

    /**
     * The cylinder found at the probe (in the options' coordinates) along the axis or a direction
     * within the angle of it; null if none fits.
     */
    public static DoubleReading slice(Point33 probe, Vector3 axis, double angle, double radius, List<Diagnostics> models,
                                      List<ResultEntry> entries, Options options, Directory selector, boolean heavyweight,
                                      int limit, Path dir, String tag, SliceOptions settings, MultiValueLog log, String indent) {
        double size = RateMath.criticalDamping(radius);
        double depth = RateMath.scaledDamping(radius, true);
        SliceResult best = null;
        for (Vector2 direction : DirectionUtil.createCone(2, new Vector2(axis), angle, true)) {
            Bounds2 frame = new Bounds2();
            frame.setNormal(direction, true);
            frame.setOrigin(probe);
            List<ResultEntry> box = List.of(new ResultEntry(Match.create(frame, options, size / 2.0, size / 2.0, depth / 2.0)));
            List<ColorSample> samples = Router.route(box, models, entries, options, heavyweight, limit, null, 0, Builder::new,
                    null, RateMath.minStep(radius), 1);
            SliceResult fit = SliceBuilder.createSliceResult(frame, radius, depth, samples, tag, RateMath.dampingRatio(radius),
                    RateMath.softDamping(radius), RateMath.overdriveRate(radius), probe, false, dir, 2.0, angle);
            if (fit != null && fit.solve() && (best == null || fit.getInliers().size() > best.getInliers().size())) {
                best = fit;
            }
        }
        if (best == null || best.getInliers().size() < Settings2.minClusterSize) {
            return null;
        }
        Point33[] ends = best.getResult().getKey();
        return SliceBuilder.createReading(ends[0], ends[1], options, radius > 0 ? radius : best.getResult().getValue());
    }
}
