package unnamed;

/** Units of volume, each with its size in cubic metres. Values are kept in cubic metres. */
public enum VolumeUnit implements ValueSource {
    METRE3(1.0),
    LITRE(0.001);

    /** The unit volumes are kept and converted in. */
    public static final VolumeUnit PIVOT = METRE3;

    private final double scale;

    VolumeUnit(double scale) {
        this.scale = scale;
    }

    @Override
    public double getScale() {
        return scale;
    }
}
