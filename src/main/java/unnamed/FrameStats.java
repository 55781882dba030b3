package unnamed;

import java.nio.file.Path;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A node of a point cloud's octree as the renderer loads it: its id, level and cell, the samples
 * it holds, its child nodes and the file its data is read from. The class also keeps the renderer's
 * timing statistics (time per frame, time the GPU takes per frame).
 */
public class FrameStats implements Event4 {

    private static final DoubleSummaryStatistics FRAME_TIMES = new DoubleSummaryStatistics();
    private static final DoubleSummaryStatistics RENDER_TIMES = new DoubleSummaryStatistics();

    private final long id;
    private final int level;
    private final Entity cell;
    private final Path file;
    private final List<FrameStats> children = new CopyOnWriteArrayList<>();
    private final List<ColorSample> samples = new CopyOnWriteArrayList<>();

    /**
     * @param id the node's id
     * @param level its depth in the tree (0 at the root)
     * @param cell the cell it covers
     * @param file the file its data is read from (null if none)
     */
    public FrameStats(long id, int level, Entity cell, Path file) {
        this.id = id;
        this.level = level;
        this.cell = cell == null ? new Entity() : cell;
        this.file = file;
    }

    /** The times the frames took (the renderer adds to it). */
    public static DoubleSummaryStatistics frameTimes() {
        return FRAME_TIMES;
    }

    /** The times the GPU took per frame (the renderer adds to it). */
    public static DoubleSummaryStatistics renderTimes() {
        return RENDER_TIMES;
    }

    /** Empties a node-to-node cache (or any cache of a job's that is done). */
    public static void clearAll(Map<?, ?> cache) {
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /** The cell of the node, or with {@code tight} the bounds of its samples. */
    @Override
    public Entity getBounds(boolean tight) {
        if (!tight) {
            return cell;
        }
        Entity bounds = new Entity();
        samples.forEach(bounds::include);
        return bounds;
    }

    @Override
    public void forEachElement(Consumer<Object> consumer) {
        samples.forEach(consumer);
    }

    public Path getFilePath() {
        return file;
    }

    /** The node's file as it names the node's image. */
    public app.image.FramePath getFramePath() {
        return new app.image.FramePath(file);
    }

    public void addChild(FrameStats child) {
        children.add(child);
    }

    public void addSample(ColorSample sample) {
        samples.add(sample);
    }

    /**
     * Passes to the consumer the node's samples that the filter accepts (all when null): its own,
     * or with deep those of its whole subtree. The cache records the node as read.
     */
    public void sample(java.util.function.Consumer<ColorSample> consumer, Predicate<? super ColorSample> filter,
            boolean deep, boolean heavyweight, Object request, Map<FrameStats, FrameStats> cache, boolean ownOnly) {
        if (cache != null) {
            cache.put(this, this);
        }
        walk(s -> {
            if (filter == null || filter.test(s)) {
                consumer.accept(s);
            }
        }, !deep);
    }

    /** Visits this node and, depth first, the children of every node the visitor accepts. */
    public void walk(Predicate<? super Event4> visitor) {
        if (visitor.test(this)) {
            for (FrameStats child : children) {
                child.walk(visitor);
            }
        }
    }

    /** Passes the node's samples to the consumer: its own only, or those of its whole subtree. */
    public void walk(Consumer<ColorSample> consumer, boolean ownOnly) {
        samples.forEach(consumer);
        if (!ownOnly) {
            for (FrameStats child : children) {
                child.walk(consumer, false);
            }
        }
    }
}
