package unnamed;

import java.util.List;

/**
 * What one scan beyond a pipe's end found: the frame scanned from, how far the pipe goes on (the
 * step), the layer where it stops among the layers scanned, and the circle centres found on the way.
 */
public class LayerResult {

    private final Bounds2 frame;
    private final double step;
    private final int count;
    private final int index;
    public final List<Cluster> clusters;

    public LayerResult(Bounds2 frame, double offset, double step, double resolution, int count, int index, List<Cluster> clusters) {
        this.frame = new Bounds2(frame);
        this.step = step;
        this.count = count;
        this.index = index;
        this.clusters = clusters;
    }

    public Bounds2 getFrame() {
        return frame;
    }

    /** How far the pipe goes on from the scanned end. */
    public double getStep() {
        return step;
    }

    /** The number of layers scanned. */
    public int getCount() {
        return count;
    }

    /** The layer where the pipe stops (the last one when it goes on through all). */
    public int getIndex() {
        return index;
    }
}
