package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * The samples of an octree node (or of several nodes) as a render pass takes them: an Event4 with
 * the node's id, level and cell, whose samples can be iterated and let go once written.
 */
public class SampleBatch implements Event4, Iterable<ColorSample> {

    private final Event4 node;
    private final List<ColorSample> samples = new ArrayList<>();

    /** The samples of the node. */
    public SampleBatch(Event4 node) {
        this.node = node;
        add(node);
    }

    /** The samples of all the nodes, in a batch of no node of its own. */
    public SampleBatch(Collection<? extends Event4> nodes) {
        this.node = null;
        nodes.forEach(this::add);
    }

    private void add(Event4 n) {
        n.forEachElement(e -> {
            if (e instanceof ColorSample) {
                samples.add((ColorSample) e);
            }
        });
    }

    public int getSampleCount() {
        return samples.size();
    }

    @Override
    public Iterator<ColorSample> iterator() {
        return samples.iterator();
    }

    /** Lets go of the samples (they are written). */
    public void release() {
        samples.clear();
    }

    @Override
    public long getId() {
        return node == null ? -1 : node.getId();
    }

    @Override
    public int getLevel() {
        return node == null ? 0 : node.getLevel();
    }

    /** The node's cell, or (tight, or several nodes) the bounds of the samples. */
    @Override
    public Entity getBounds(boolean tight) {
        if (node != null && !tight) {
            return node.getBounds(false);
        }
        Entity bounds = new Entity();
        bounds.setSamples(samples);
        return bounds;
    }

    @Override
    public void forEachElement(Consumer<Object> consumer) {
        samples.forEach(consumer);
    }
}
