package unnamed;

/** Units of time, each with its size in seconds. */
public enum Currency implements Conversion.Unit {
    MILLISECONDS(0.001),
    SECONDS(1.0),
    MINUTES(60.0),
    HOURS(3600.0),
    DAY(86400.0);

    private final double scale;

    Currency(double scale) {
        this.scale = scale;
    }

    @Override
    public double getScale() {
        return scale;
    }

    /** The given count of the unit, in milliseconds. */
    public static double unitSize(double count, Currency unit) {
        return count * unit.scale / MILLISECONDS.scale;
    }

    /** The name the duration editors call unitSize by. */
    public static double convert(double count, Currency unit) {
        return unitSize(count, unit);
    }
}
