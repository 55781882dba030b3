package geometry;

import org.jogamp.vecmath.Point2f;

/** A 2D point in single precision (vecmath Point2f). */
public class Point2 extends Point2f {

    public Point2() {
    }

    public Point2(float x, float y) {
        super(x, y);
    }
}
