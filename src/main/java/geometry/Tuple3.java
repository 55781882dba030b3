package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A read view of any three-component tuple (point or vector, float or double). */
public interface Tuple3 {

    /** The tuple as a single-precision point (what Java 3D nodes take). */
    default Point3f toPoint3f() {
        return this instanceof Tuple3d ? new Point3f((Tuple3d) this) : new Point3f((Tuple3f) this);
    }
}
