package unnamed;

import geometry.CameraState;
import geometry.Point3;
import geometry.Point33;

import java.util.Map;

/**
 * Helper that fits a shape's constraints around a sphere being edited: it searches the points
 * near the sphere in steps that follow the sphere's size, shows its progress as a part of a turn,
 * and is active from the moment it is shown until it is disposed.
 */
public class Zoom {

    /** Logs the steps of constraint searches when set. */
    public static boolean debug = false;

    private volatile boolean active;
    private ConstraintWatcher listener;
    private ShapeSearch search;

    public Zoom() {
    }

    /** Obfuscator residue: callers keep the result and never use it. */
    public static String[] getTokens() {
        return null;
    }

    /**
     * The zoom level for a radius: the power of two nearest above it (level 0 for one metre,
     * 1 for two, -1 for half a metre).
     */
    public static int forRadius(double radius) {
        if (!(radius > 0) || Double.isInfinite(radius)) {
            return 0;
        }
        return (int) Math.ceil(Math.log(radius) / Math.log(2.0));
    }

    /** The step of a search around a sphere of the radius: a tenth of the radius, at least a millimetre. */
    public static double stepFor(double radius) {
        return Math.max(0.001, Math.abs(radius) / 10.0);
    }

    /** True while the helper is shown. */
    public boolean isActive() {
        return active;
    }

    /** The part of a full turn a progress value stands for: the value kept between 0 and 1. */
    public double getFraction(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    /** Sets what follows the searches: their progress and the boxes they find. */
    public void setListener(ConstraintWatcher listener) {
        this.listener = listener;
    }

    /**
     * Shows the helper about the sphere: a search of the box around the object at the centre, among
     * the points within the radius, in cells of the step, covering the range (the part of a cell's
     * neighbourhood that must hold points), turned to the fixed axes; the cache keeps the nodes read.
     */
    public void show(Point33 center, float radius, double step, double range, Options options, SelectedKey reference,
            boolean[] fixedAxes, Map<FrameStats, FrameStats> cache, boolean reset) {
        start(center, radius, step, range, options, reference, fixedAxes, cache, reset);
    }

    /** As {@link #show}, with the step of the zoom level. */
    public void apply(CameraState center, float radius, int level, double range, Options options, InputSource2 reference,
            boolean[] fixedAxes, Map<FrameStats, FrameStats> cache, boolean reset) {
        start(center, radius, Math.max(0.001, Math.pow(2.0, level) / 10.0), range, options, reference, fixedAxes, cache, reset);
    }

    private synchronized void start(Point3 center, float radius, double step, double range, Options options,
            InputSource2 reference, boolean[] fixedAxes, Map<FrameStats, FrameStats> cache, boolean reset) {
        if (search != null) {
            search.cancel();
        }
        if (reset) {
            FrameStats.clearAll(cache);
        }
        active = true;
        ShapeSearch running = new ShapeSearch(this, step, center, options, radius, range, reference,
                fixedAxes == null ? new boolean[3] : fixedAxes, cache);
        search = running;
        Thread worker = new Thread(() -> {
            Match box = running.search();
            ConstraintWatcher watcher = listener;
            if (watcher != null && search == running) {
                javax.swing.SwingUtilities.invokeLater(() -> watcher.onResult(box));
            }
        }, "constraint search");
        worker.setDaemon(true);
        worker.start();
    }

    /** A search reports its progress. */
    public void onProgress(Progress2 progress) {
        ConstraintWatcher watcher = listener;
        if (watcher != null) {
            watcher.setValue(progress.getFraction());
        }
    }

    /** Stops the helper: it is no longer active, and its search ends. */
    public synchronized void dispose() {
        active = false;
        if (search != null) {
            search.cancel();
            search = null;
        }
    }
}
