package geometry;

/** A point in a plane's own 2D coordinates (vecmath Point2d). */
public class PlanePoint extends Tuple2 {

    public PlanePoint(double x, double y) {
        super(x, y);
    }
}
