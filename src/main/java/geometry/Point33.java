package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A 3D point in double precision (vecmath Point3d, through CameraState which callers use as the same point). */
public class Point33 extends CameraState {

    public Point33() {
    }

    public Point33(double x, double y, double z) {
        super(x, y, z);
    }

    public Point33(double[] p) {
        super(p);
    }

    public Point33(Tuple3d t) {
        super(t);
    }

    public Point33(Tuple3f t) {
        super(t);
    }

    /** A copy of this point. */
    public Point33 toPoint() {
        return new Point33(this);
    }
}
