package unnamed;

/** Units of area, each with its size in square metres. Values are kept in square metres. */
public enum SurfaceUnit implements ValueSource {
    METRE2(1.0),
    HECTARE(10000.0);

    /** The unit values are kept in. */
    public static final SurfaceUnit PIVOT = METRE2;

    private final double scale;

    SurfaceUnit(double scale) {
        this.scale = scale;
    }

    @Override
    public double getScale() {
        return scale;
    }
}
