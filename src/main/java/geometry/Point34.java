package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A 3D point in single precision (vecmath Point3f). */
public class Point34 extends Point3f implements Point3, Locatable {

    public Point34() {
    }

    public Point34(float x, float y, float z) {
        super(x, y, z);
    }

    public Point34(Tuple3d t) {
        super(t);
    }

    public Point34(Tuple3f t) {
        super(t);
    }

    /** This point in double precision. */
    public Point33 toDouble() {
        return new Point33(this);
    }

    /** This point in double precision. */
    public Point33 toPoint() {
        return new Point33(this);
    }

    /** This point in double precision. */
    public Point33 toPoint3() {
        return new Point33(this);
    }
}
