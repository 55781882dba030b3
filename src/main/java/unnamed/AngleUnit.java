package unnamed;

/** Units of angles, each with its size in radians. Values are kept in radians; people read and type degrees. */
public enum AngleUnit implements Conversion.Unit {
    RADIAN(1.0),
    DEGREE(Math.PI / 180.0);

    /** The unit angles are kept and converted in. */
    public static final AngleUnit PIVOT = RADIAN;

    private static final AngleUnit preferred = DEGREE;

    private final double scale;

    AngleUnit(double scale) {
        this.scale = scale;
    }

    /** The size of this unit in radians. */
    @Override
    public double getScale() {
        return scale;
    }

    /** The unit angles are shown and typed in. */
    public static AngleUnit getPreferred() {
        return preferred;
    }
}
