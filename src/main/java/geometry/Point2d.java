package geometry;

import org.jogamp.vecmath.Tuple2f;

/** A 2D point in double precision (vecmath Point2d). */
public class Point2d extends Tuple2 {

    public Point2d() {
    }

    public Point2d(double x, double y) {
        super(x, y);
    }

    public Point2d(Tuple2f t) {
        super(t.x, t.y);
    }
}
