package unnamed;

import geometry.Point3;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fits a cylinder to samples in slices of one thickness in the background (one of the thicknesses
 * a pipe detection tries at once); puts its fit into the results under its slot and flags the slot
 * finished, fit or not.
 */
public class SliceTask extends BackgroundTask {

    /** The widest angle between the fitted axis and the frame's. */
    private static final double MAX_ANGLE = Math.toRadians(30.0);
    /** How many tolerances inliers may lie off the cylinder. */
    private static final double INLIER_FACTOR = 2.0;

    private final Path dir;
    private final double thickness;
    private final Bounds2 frame;
    private final double length;
    private final List<ColorSample> samples;
    private final String label;
    private final double radius;
    private final double minRadius;
    private final double maxRadius;
    private final Point3 center;
    private final boolean verbose;
    private final Map<Integer, AtomicBoolean> finished;
    private final int slot;
    private final Map<Integer, SliceResult> results;

    public SliceTask(ProgressPanel panel, Path dir, double thickness, Bounds2 frame, double length, List<ColorSample> samples,
                     String label, double radius, double minRadius, double maxRadius, Point3 center, boolean verbose,
                     Map<Integer, AtomicBoolean> finished, int slot, Map<Integer, SliceResult> results) {
        super(panel);
        this.dir = dir;
        this.thickness = thickness;
        this.frame = frame;
        this.length = length;
        this.samples = samples;
        this.label = label;
        this.radius = radius;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.center = center;
        this.verbose = verbose;
        this.finished = finished;
        this.slot = slot;
        this.results = results;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        try {
            SliceResult fit = SliceBuilder.createSliceResult(frame, radius, length, samples, label, thickness, minRadius,
                    maxRadius, center, verbose, dir != null ? dir.resolve(label + slot) : null, INLIER_FACTOR, MAX_ANGLE);
            if (fit != null && fit.solve()) {
                synchronized (results) {
                    results.put(slot, fit);
                }
            }
        } finally {
            finished.get(slot).set(true);
        }
        return 0;
    }
}
