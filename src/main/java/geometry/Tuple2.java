package geometry;

/** A pair of double coordinates (vecmath Point2d); the base of the 2D points here. */
public class Tuple2 extends org.jogamp.vecmath.Point2d {

    public Tuple2() {
    }

    public Tuple2(double x, double y) {
        super(x, y);
    }
}
