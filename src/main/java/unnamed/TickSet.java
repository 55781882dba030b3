package unnamed;

/** The stops of a colour ramp (e.g. deviations -30u..30u around zero), in ascending order. */
public final class TickSet {

    private final float[] ticks;

    public TickSet(float... ticks) {
        this.ticks = ticks.clone();
    }
}
