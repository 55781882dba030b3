package geometry;

/** Spherical direction angles in radians: x the azimuth, y the elevation. */
public class PolarCoords extends Tuple2 {

    public PolarCoords(double x, double y) {
        super(x, y);
    }
}
