package unnamed;

/**
 * Helper that fits a shape's constraints around a sphere being edited: it searches the points
 * near the sphere in steps that follow the sphere's size, shows its progress as a part of a turn,
 * and is active from the moment it is shown until it is disposed.
 */
public class Zoom {

    /** Logs the steps of constraint searches when set. */
    public static boolean debug = false;

    private volatile boolean active;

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

    /** Stops the helper: it is no longer active. */
    public void dispose() {
        active = false;
    }
}
