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

    /** Points gathered into blocks before they are written (kinds that write a cache). */
    @Nullable
    private PointSource block;
    /** The region the node keeps points of (all when invalid or unset). */
    @Nullable
    private Entity region;
    /** Kinds that write a cache: the points a block holds at most before it is written. */
    protected int capacity;
    /** Kinds that write a cache: the format of their records. */
    protected DataPage results;
    /** Kinds that write a cache: how their source is read. */
    protected IndexStrategy status;

    /** A node that gathers points into blocks of the source's format. */
    protected DataNode(PointSource block) {
        this.block = block;
    }

    /** The formats of the layout in the version, as the type (one format). */
    @SuppressWarnings("unchecked")
    public static <T extends DataPage> T[] find(EntryList layout, int version, Class<T> type) {
        try {
            T[] formats = (T[]) java.lang.reflect.Array.newInstance(type, 1);
            formats[0] = type.getConstructor(EntryList.class, int.class).newInstance(layout, version);
            return formats;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    public static <T extends DataPage> T[] query(EntryList layout, int version, Class<T> type) {
        return find(layout, version, type);
    }

    /** From now on the node keeps only points inside the bounds (all when they are not valid). */
    public void load(@Nullable Entity bounds) {
        region = Entity.isValid(bounds) ? new Entity(bounds) : null;
    }

    /** Adds the point to the block being gathered when it lies in the node's region; answers whether it did. */
    public boolean accept(@NonNull ColorSample sample) {
        if (region != null && !region.contains(sample.getX(), sample.getY(), sample.getZ())) return false;
        block.add(sample);
        if (capacity > 0 && block.size() >= capacity) write(null);
        return true;
    }

    /**
     * The gathered points inside the cell (all of them when it is null) as a block of their own, taken
     * from the block being gathered; kinds that write a cache write it.
     */
    public Object write(@Nullable Entity cell) {
        PointSource taken = block.take(cell);
        return taken;
    }

    /** Writes what is still gathered. */
    public void execute() {
        if (block != null && block.size() > 0) write(null);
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

    /** The root node of the data's tree (its first node that is one), or null. */
    public FrameStats getStats() {
        for (Event4 node : getNodes()) {
            if (node instanceof FrameStats stats) return stats;
        }
        return null;
    }

    /** The size of a cell of the tree at the level: the largest side of the data's bounds halved level times. */
    public double getValue(int level) {
        Entity bounds = getBounds(true);
        if (!Entity.isValid(bounds)) return 0;
        return Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth())) / Math.pow(2, level);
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
