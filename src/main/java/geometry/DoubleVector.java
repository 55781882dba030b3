package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A 3D vector in double precision (vecmath Vector3d). */
public class DoubleVector extends Vector3d implements Vector4, Direction {

    public DoubleVector(double x, double y, double z) {
        super(x, y, z);
    }

    public DoubleVector(Tuple3d t) {
        super(t);
    }
}
