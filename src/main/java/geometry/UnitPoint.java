package geometry;

/** A point (u, v) of the unit square or circle, used as a sampling pattern. */
public class UnitPoint {

    private final double u;
    private final double v;

    public UnitPoint(double u, double v) {
        this.u = u;
        this.v = v;
    }

    public double getU() {
        return u;
    }

    public double getV() {
        return v;
    }
}
