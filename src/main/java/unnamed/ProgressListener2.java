package unnamed;

/**
 * The progress of splitting a cloud into its cache: the share of the source read so far and the
 * share of the points kept that are written to chunk files (each from 0 to 1).
 */
public class ProgressListener2 {

    private volatile float current;
    private volatile float total;
    private volatile String step;

    /** The share of the source read. */
    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    /** The share of the points kept that are written. */
    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    /** The name of the step under way. */
    public String getStep() {
        return step;
    }

    /** Sets the step under way (the name of the chunk being indexed). */
    public void update(String step) {
        this.step = step;
    }
}
