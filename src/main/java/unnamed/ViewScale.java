package unnamed;

/** The vertical and horizontal scale factors of the main window's views (1 = unscaled). */
public final class ViewScale {
    private static double vertical = 1.0;
    private static double horizontal = 1.0;

    private ViewScale() {
    }

    public static double getVertical() {
        return vertical;
    }

    public static void setVertical(double value) {
        vertical = value;
    }

    public static double getHorizontal() {
        return horizontal;
    }

    public static void setHorizontal(double value) {
        horizontal = value;
    }
}
