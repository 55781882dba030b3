package unnamed;

/**
 * The state of a progress: the last whole percentage of a read that was reported
 * (SceneLoaderBase#updateProgress), or the shared state of a search under way (ShapeSearch).
 */
public class ProgressState {
    /** A search under way. */
    public static final ProgressState ON_GOING = new ProgressState();

    private int percent = -1;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
