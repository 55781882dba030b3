package unnamed;

/** A report of a search's progress: its state and the part of it done (0 to 1). */
public class Progress2 {

    private final ProgressState state;
    private double fraction;

    public Progress2(ProgressState state) {
        this.state = state;
    }

    /** The report with the part done, kept between 0 and 1. */
    public Progress2 withFraction(double fraction) {
        this.fraction = Math.max(0.0, Math.min(1.0, fraction));
        return this;
    }

    public ProgressState getState() {
        return state;
    }

    public double getFraction() {
        return fraction;
    }
}
