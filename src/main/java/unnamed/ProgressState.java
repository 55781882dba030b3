package unnamed;

/** The last whole percentage of a read that was reported (SceneLoaderBase#updateProgress). */
public class ProgressState {
    private int percent = -1;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
