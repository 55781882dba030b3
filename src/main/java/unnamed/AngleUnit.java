package unnamed;

/** Units of angles, each with its size in radians. Values are kept in radians; people read and type degrees. */
public enum AngleUnit implements ValueSource {
    RADIAN(1.0, "rad"),
    DEGREE(Math.PI / 180.0, "\u00b0");

    /** The unit angles are kept and converted in. */
    public static final AngleUnit PIVOT = RADIAN;

    private static final AngleUnit preferred = DEGREE;

    private final double scale;
    private final String symbol;

    AngleUnit(double scale, String symbol) {
        this.scale = scale;
        this.symbol = symbol;
    }

    @Override
    public String getSymbol() {
        return symbol;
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
