package geometry;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform matrix in double precision: a Matrix2 (vecmath Matrix4d). */
public class Transform extends Matrix2 {

    public Transform() {
    }

    public Transform(Matrix4d m) {
        super(m);
    }
}
