package geometry;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform matrix in double precision (vecmath Matrix4d). */
public class Matrix2 extends Matrix4d {

    public Matrix2() {
    }

    public Matrix2(double[] v) {
        super(v);
    }

    public Matrix2(Matrix4d m) {
        super(m);
    }
}
