package unnamed;

/** Tolerance checks on fitted values (radii, fit errors). */
public final class ErrorCheck {
    /** Relative difference up to which two fitted values count as the same. */
    private static final double RELATIVE_TOLERANCE = 0.1;

    private ErrorCheck() {
    }

    /** True when the values differ by at most the relative tolerance of the larger one. */
    public static boolean withinTolerance(double value, double expected) {
        return withinTolerance(value, expected, RELATIVE_TOLERANCE * Math.max(Math.abs(value), Math.abs(expected)));
    }

    /** True when the values differ by at most the tolerance. */
    public static boolean withinTolerance(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
