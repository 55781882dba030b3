package unnamed;

import geometry.Point34;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Makes the points and vectors that tables and frames show from the tuples shapes hold, and
 * tells (through its one instance) whether a background job building such data is running.
 */
public final class VectorFactory {

    private static final VectorFactory INSTANCE = new VectorFactory();

    private volatile boolean busy;

    private VectorFactory() {
    }

    public static VectorFactory getInstance() {
        return INSTANCE;
    }

    /** True while a job building vector data runs; the views then keep redrawing. */
    public boolean isBusy() {
        return busy;
    }

    /** Marks the start (true) or the end (false) of a job building vector data. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The point as a single precision point; null for null. */
    public static Point34 toPoint(Tuple3d point) {
        return point == null ? null : new Point34(point);
    }

    /** The point as a single precision point; null for null. */
    public static Point34 toPoint(Tuple3f point) {
        return point == null ? null : new Point34(point);
    }

    /** The coordinates as a vector. */
    public static Vector3 toCoordinates(double x, double y, double z) {
        return new Vector3(x, y, z);
    }
}
