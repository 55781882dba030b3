package unnamed;

/**
 * How a point cloud node colours its points over their own colour: the two values of the overlay
 * (its range, lower and upper), what it is computed from, and its mode.
 */
public class OverlayStyle {

    /** The range an overlay without settings uses. */
    public static final float DEFAULT_PRIMARY = 0f;
    public static final float DEFAULT_SECONDARY = 1f;

    private final float primary;
    private final float secondary;
    private final Object source;
    private final int mode;

    public OverlayStyle(float primary, float secondary, Object source, int mode) {
        this.primary = primary;
        this.secondary = secondary;
        this.source = source;
        this.mode = mode;
    }

    public float getPrimaryValue() {
        return primary;
    }

    public float getSecondaryValue() {
        return secondary;
    }

    /** What the overlay is computed from (an enum constant or a number, as the shader takes it). */
    public Object getSource() {
        return source;
    }

    public int getMode() {
        return mode;
    }
}
