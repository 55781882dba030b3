package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A camera or anchor position in double precision (vecmath Point3d). */
public class CameraState extends Point3d implements Point3, Locatable {

    public CameraState() {
    }

    public CameraState(double x, double y, double z) {
        super(x, y, z);
    }

    public CameraState(double[] p) {
        super(p);
    }

    public CameraState(Tuple3d t) {
        super(t);
    }

    public CameraState(Tuple3f t) {
        super(t);
    }
}
