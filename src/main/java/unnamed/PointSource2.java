package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import geometry.Point33;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

/**
 * A node of the octree a cloud is indexed into: a cell of its parent's bounds (the root's bounds are
 * given), split into eight down to the tree's depth. Samples go to the cell of the deepest level
 * that holds them and wait there until the node is flushed ({@link #fetch}), which adds them to the
 * node's file in the folder (named after the node's id). A session ({@link #openSession}) holds the
 * node while it is flushed. Once the tree is closed, its nodes refuse to be flushed.
 */
public class PointSource2 implements Event4 {

    private final long id;
    private final int level;
    private final int depth;
    private final Entity bounds;
    private final Entity content = new Entity();
    private final Path folder;
    private final DataPage format;
    private final AtomicBoolean closed;
    private final PointSource2[] children = new PointSource2[8];
    private final PointSource pending;
    private final ReentrantLock lock = new ReentrantLock();
    private volatile long lastFetchTime = System.currentTimeMillis();

    /** The root of a tree over the bounds, split down to the depth, its files in the folder. */
    public PointSource2(Entity bounds, int depth, Path folder, DataPage format) {
        // The root has id 1 and a child has parent id * 8 + octant. That gives 8..15 on level 1
        // and 64..127 on level 2, so ids and file names never clash.
        this(1, 0, depth, bounds, folder, format, new AtomicBoolean());
    }

    private PointSource2(long id, int level, int depth, Entity bounds, Path folder, DataPage format, AtomicBoolean closed) {
        this.id = id;
        this.level = level;
        this.depth = depth;
        this.bounds = bounds;
        this.folder = folder;
        this.format = format;
        // One flag is shared by every node of the tree, so closing the root closes them all.
        this.closed = closed;
        this.pending = new PointSource(format);
    }

    /** Puts the sample into the deepest cell holding it; false when it lies outside the tree. */
    public boolean add(ColorSample sample) {
        if (!bounds.contains(sample.getX(), sample.getY(), sample.getZ())) return false;
        if (level < depth) {
            Point33 centre = bounds.getCenter();
            // Bit 0 is x, bit 1 is y and bit 2 is z, and a point on a centre plane goes to the
            // upper half. For example, x and z at or above the centre with y below it gives 1 | 4
            // = 5.
            int octant = (sample.getX() >= centre.x ? 1 : 0) | (sample.getY() >= centre.y ? 2 : 0)
                    | (sample.getZ() >= centre.z ? 4 : 0);
            return child(octant).add(sample);
        }
        // Only nodes at the tree's depth hold samples; the lock keeps add apart from a concurrent
        // fetch.
        lock.lock();
        try {
            pending.add(sample);
            content.include(sample);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Synchronized so two threads adding at once cannot each make the same child.
     */
    private synchronized PointSource2 child(int octant) {
        if (children[octant] == null) {
            Point33 min = bounds.getMin();
            Point33 max = bounds.getMax();
            Point33 centre = bounds.getCenter();
            // The child's box takes the lower or the upper half of each axis, following the
            // octant's bits.
            Point3d lower = new Point3d((octant & 1) == 0 ? min.x : centre.x, (octant & 2) == 0 ? min.y : centre.y,
                    (octant & 4) == 0 ? min.z : centre.z);
            Point3d upper = new Point3d((octant & 1) == 0 ? centre.x : max.x, (octant & 2) == 0 ? centre.y : max.y,
                    (octant & 4) == 0 ? centre.z : max.z);
            children[octant] = new PointSource2(id * 8 + octant, level + 1, depth, new Entity(lower, upper), folder,
                    format, closed);
        }
        return children[octant];
    }

    private synchronized PointSource2[] children() {
        // A copy, so traversal can go on while other threads create children.
        return children.clone();
    }

    /** Passes the nodes of the tree under this one (itself first) in the order; a node the visitor refuses is not gone below. */
    public void traverse(SortMode mode, Predicate<Event4> visitor) {
        Deque<PointSource2> nodes = new ArrayDeque<>();
        nodes.add(this);
        while (!nodes.isEmpty()) {
            // LEVEL_BY_LEVEL is a queue, giving breadth-first order; other modes use a stack,
            // giving depth-first order.
            PointSource2 node = mode == SortMode.LEVEL_BY_LEVEL ? nodes.pollFirst() : nodes.pollLast();
            if (!visitor.test(node)) continue;
            PointSource2[] below = node.children();
            for (int i = 0; i < below.length; i++) {
                // In depth-first order the children are pushed in reverse, so octant 0 is popped
                // first.
                PointSource2 child = below[mode == SortMode.LEVEL_BY_LEVEL ? i : below.length - 1 - i];
                if (child != null) nodes.add(child);
            }
        }
    }

    /** Holds the node for a flush; refused when it stays busy for a second. A closed tree refuses (which ends a scheduler's throttle loop). */
    public Response2 openSession() throws ResponseException, InterruptedException {
        if (closed.get()) throw new InterruptedException(String.valueOf(id));
        // The lock is reentrant, so fetch can take it again on the thread that holds the session.
        if (!lock.tryLock(1, TimeUnit.SECONDS)) throw new ResponseException(String.valueOf(id));
        return new Response2(lock);
    }

    /** The samples waiting to be written. */
    public int getPendingCount() {
        return pending.size();
    }

    /** When the node was last flushed (or made), in milliseconds. */
    public long getLastFetchTime() {
        return lastFetchTime;
    }

    /** Adds the waiting samples to the node's file; answers how many. A closed tree refuses. */
    public int fetch() throws IOException, InterruptedException {
        if (closed.get()) throw new InterruptedException(String.valueOf(id));
        lock.lock();
        try {
            try {
                // An empty node writes nothing, so a node that never got samples has no file.
                if (pending.size() > 0) pending.save(getFile());
            } catch (UncheckedIOException e) {
                // Unwrapped so that callers see a plain IOException.
                throw e.getCause();
            }
            PointSource taken = pending.take(null);
            lastFetchTime = System.currentTimeMillis();
            return taken.size();
        } finally {
            lock.unlock();
        }
    }

    /** Flushes every node of the tree, then closes it. */
    public void close() throws IOException, InterruptedException {
        IOException[] failure = new IOException[1];
        // The visitor always answers true, so every node is flushed. Only the last IOException is
        // kept, and an interrupt is re-flagged while the walk goes on.
        traverse(SortMode.DEFAULT, event -> {
            PointSource2 node = (PointSource2) event;
            try (Response2 session = node.openSession()) {
                node.fetch();
            } catch (IOException e) {
                failure[0] = e;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return true;
        });
        // Set only after the flush, because fetch refuses once the tree is closed.
        closed.set(true);
        if (failure[0] != null) throw failure[0];
    }

    /** The node's file. */
    public Path getFile() {
        // Named by the decimal id, e.g. node 13 writes to "13".
        return folder.resolve(Long.toString(id));
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public Entity getBounds(boolean tight) {
        // Tight bounds are the extent of the samples added; otherwise they are the node's cell.
        return tight ? content : bounds;
    }

    /** Passes the node's samples: those written to its file, then those waiting. */
    @Override
    public void forEachElement(Consumer<Object> consumer) {
        try {
            // There is no file until samples have been flushed; the IOException is wrapped because
            // a Consumer cannot throw it.
            if (Files.exists(getFile())) PointSource.read(getFile(), format).getSamples().forEach(consumer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pending.getSamples().forEach(consumer);
    }
}
