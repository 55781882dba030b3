package unnamed;

/** How a pipe detection scales and shifts its slices: whether the settings apply, the scale and the shift. */
public class SliceOptions {

    private boolean enabled;
    private double scaleFactor = 1.0;
    private double shiftFactor;

    public void configure(boolean enabled, double scaleFactor, double shiftFactor) {
        this.enabled = enabled;
        this.scaleFactor = scaleFactor;
        this.shiftFactor = shiftFactor;
    }
}
