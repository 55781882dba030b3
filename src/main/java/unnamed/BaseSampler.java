package unnamed;

import geometry.Point2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses, for a view, the nodes of its source to show: those a sample of the view reaches, nearest
 * the view's centre first, within a deadline.
 */
public abstract class BaseSampler {

    /** The view the nodes are chosen for. */
    protected final CaptureSource capture;

    protected BaseSampler(CaptureSource capture) {
        this.capture = capture;
    }

    /** Forgets the source. */
    public abstract void reset();

    /** Takes the source whose nodes are chosen; refuses one of a kind it cannot sample. */
    public abstract void setSource(Source source);

    /**
     * Adds to the list the nodes the sample reaches around the centre (azimuth x, elevation y), each with
     * its distance from the centre as sort key; false when it ran out of time or could not choose.
     */
    protected abstract boolean collectNodes(Sample sample, Point2d centre, List<FadingShape> into, long deadline);

    protected abstract boolean isReady();

    protected abstract Source getSource();

    /** The image cache the source's nodes show. */
    protected abstract CacheConfig getModel();

    /** Whether the deadline (System.nanoTime) is still ahead. */
    protected boolean hasTimeLeft(long deadline) {
        return System.nanoTime() < deadline;
    }

    /** The nodes to show for the sample around the centre, nearest first (none when not ready or out of time). */
    public List<FadingShape> collect(Sample sample, Point2d centre, long deadline) {
        List<FadingShape> nodes = new ArrayList<>();
        if (!isReady() || !collectNodes(sample, centre, nodes, deadline)) return Collections.emptyList();
        Collections.sort(nodes);
        return nodes;
    }
}
