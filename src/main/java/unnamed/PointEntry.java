package unnamed;

/** A point projected into a plane (a slice), kept as a sample with z = 0 so that circle fits take it. */
public class PointEntry extends ColorSample {

    public PointEntry(double x, double y) {
        super(x, y, 0.0);
    }
}
