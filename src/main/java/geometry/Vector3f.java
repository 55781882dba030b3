package geometry;

/** A 3D vector in single precision (vecmath Vector3f). */
public class Vector3f extends org.jogamp.vecmath.Vector3f {

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }
}
