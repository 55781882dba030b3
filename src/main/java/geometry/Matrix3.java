package geometry;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 rotation matrix in double precision (vecmath Matrix3d). */
public class Matrix3 extends Matrix3d {

    public Matrix3() {
    }
}
