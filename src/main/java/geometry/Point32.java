package geometry;

import org.jogamp.vecmath.Point4f;

/** A homogeneous point in single precision (vecmath Point4f), e.g. a shader uniform. */
public class Point32 extends Point4f {

    public Point32() {
    }

    public Point32(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
