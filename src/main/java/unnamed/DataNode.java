package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The point data of a project: the nodes of its octree ({@link Event4}), the options (project) it
 * belongs to, and the mesh (segmentation) made of it. Kinds of point sources (files being split,
 * caches) extend it.
 */
public abstract class DataNode {

    private final List<Event4> nodes = new CopyOnWriteArrayList<>();
    @Nullable
    private Options options;
    @Nullable
    private Mesh mesh;

    protected DataNode() {
    }

    protected DataNode(@Nullable Options options) {
        this.options = options;
    }

    @Nullable
    public Options getOptions() {
        return options;
    }

    public void setOptions(@Nullable Options options) {
        this.options = options;
    }

    /** Adds a node of the octree. */
    public void addNode(@NonNull Event4 node) {
        nodes.add(node);
    }

    public List<Event4> getNodes() {
        return nodes;
    }

    /** Adds to the collection each node that passes the test. */
    public void collect(@NonNull Predicate<Event4> test, @NonNull Collection<Event4> into) {
        for (Event4 node : nodes) {
            if (test.test(node)) into.add(node);
        }
    }

    /** The bounds of all the nodes; those of their content when tight, else of their cells. */
    public Entity getBounds(boolean tight) {
        Entity bounds = new Entity();
        for (Event4 node : nodes) {
            bounds.include(node.getBounds(tight));
        }
        return bounds;
    }

    public Entity getEntity(boolean tight) {
        return getBounds(tight);
    }

    /** The mesh of the whole data (made on first use). */
    public synchronized Mesh getMesh() {
        if (mesh == null) mesh = new Mesh(this, null, true, "");
        return mesh;
    }

    /** The octree of the data (its nodes), or null while none is loaded. */
    @Nullable
    public List<Event4> getGraph() {
        return nodes.isEmpty() ? null : nodes;
    }

    /** What is known of the data now: the number of elements (points) its nodes hold. */
    public Metadata getMetadata() {
        long[] count = new long[1];
        for (Event4 node : nodes) {
            node.forEachElement(e -> count[0]++);
        }
        return new Metadata(count[0]);
    }

    /** What is known of point data: the number of its points. */
    public record Metadata(long getPointCount) {
    }

    /** Lets go of the nodes (a cache to read again). */
    public void release() {
        nodes.clear();
    }
}
