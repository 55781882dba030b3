package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;

/** A 2D position in single precision (vecmath Point2f): a mouse or image position. */
public class Bounds2 extends Point2f {

    public Bounds2() {
    }

    public Bounds2(float x, float y) {
        super(x, y);
    }

    public Bounds2(Tuple2d t) {
        super(t);
    }
}
