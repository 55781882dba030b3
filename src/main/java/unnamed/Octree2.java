package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/**
 * The samples of a search in cubic cells of a size (a sparse octree cut at one level), and the
 * clustering of its cells: from a seed, the object is the cells reached through occupied
 * neighbours (the 26 around a cell) that the test accepts; a cell's kernel counts the occupied
 * cells around it within the kernel radius.
 */
public class Octree2 {

    /** Told of each sample the octree takes, with the count taken so far. */
    public interface Listener {
        void onSampleAdded(ColorSample sample, int total);
    }

    private final int capacity;
    private final double size;
    private final Options options;
    private final Map<List<Long>, List<ColorSample>> cells = new HashMap<>();
    private Listener listener;
    private int kernelRadius;
    private int total;

    /**
     * @param capacity the most samples a cell keeps
     * @param size     the size of a cell
     * @param options  the options the samples' coordinates are given in
     */
    public Octree2(int capacity, double size, Options options) {
        this.capacity = Math.max(1, capacity);
        this.size = size > 0 ? size : 1.0;
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** How many cells around a cell its kernel spans in each direction. */
    public void setKernelRadius(int kernelRadius) {
        this.kernelRadius = Math.max(0, kernelRadius);
    }

    private List<Long> keyOf(ColorSample s) {
        return List.of((long) Math.floor(s.getX() / size), (long) Math.floor(s.getY() / size), (long) Math.floor(s.getZ() / size));
    }

    /** Takes the sample into its cell (a full cell drops it). */
    public synchronized void add(ColorSample sample) {
        List<ColorSample> cell = cells.computeIfAbsent(keyOf(sample), k -> new ArrayList<>());
        if (cell.size() >= capacity) {
            return;
        }
        cell.add(sample);
        total++;
        if (listener != null) {
            listener.onSampleAdded(sample, total);
        }
    }

    /** The cluster the clustering starts from: the cell of the seed. */
    public Cluster createRoot(ColorSample seed) {
        return cellCluster(keyOf(seed));
    }

    private Cluster cellCluster(List<Long> key) {
        Cluster cluster = new Cluster(null, (key.get(0) + 0.5) * size, (key.get(1) + 0.5) * size, 0.5 * size, null, null);
        cluster.tag = key;
        List<ColorSample> samples = cells.get(key);
        cluster.points = samples == null ? new ArrayList<>() : new ArrayList<>(samples);
        return cluster;
    }

    /**
     * The cells of the object at the root: grown from the occupied cell nearest the root's cell
     * through occupied neighbours, each cell (with its kernel, when the root has one) kept when the
     * test accepts it (all when there is none). Null when cancelled; empty without samples.
     */
    public synchronized List<Cluster> cluster(Cluster root, Predicate<Cluster> test, AtomicBoolean cancelled) {
        List<Cluster> found = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Long> start = nearestOccupied((List<Long>) root.tag);
        if (start == null) {
            return found;
        }
        Kernel kernel = root.getKernel() instanceof Kernel k ? k : null;
        Set<List<Long>> seen = new HashSet<>();
        Deque<List<Long>> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        while (!queue.isEmpty()) {
            if (cancelled != null && cancelled.get()) {
                return null;
            }
            List<Long> key = queue.poll();
            Cluster cell = cellCluster(key);
            if (kernel != null) {
                Kernel own = kernel.copy();
                own.setCount(occupiedAround(key, kernelRadius));
                cell.setKernel(own);
            }
            if (test != null && !test.test(cell)) {
                continue;
            }
            found.add(cell);
            for (List<Long> next : neighbours(key, 1)) {
                if (cells.containsKey(next) && seen.add(next)) {
                    queue.add(next);
                }
            }
        }
        return found;
    }

    private List<Long> nearestOccupied(List<Long> key) {
        List<Long> best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (List<Long> k : cells.keySet()) {
            double dx = k.get(0) - key.get(0), dy = k.get(1) - key.get(1), dz = k.get(2) - key.get(2);
            double d = dx * dx + dy * dy + dz * dz;
            if (d < bestDistance) {
                bestDistance = d;
                best = k;
            }
        }
        return best;
    }

    private int occupiedAround(List<Long> key, int radius) {
        int n = cells.containsKey(key) ? 1 : 0;
        for (List<Long> k : neighbours(key, radius)) {
            if (cells.containsKey(k)) {
                n++;
            }
        }
        return n;
    }

    private static List<List<Long>> neighbours(List<Long> key, int radius) {
        List<List<Long>> around = new ArrayList<>();
        for (long dx = -radius; dx <= radius; dx++) {
            for (long dy = -radius; dy <= radius; dy++) {
                for (long dz = -radius; dz <= radius; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        around.add(List.of(key.get(0) + dx, key.get(1) + dy, key.get(2) + dz));
                    }
                }
            }
        }
        return around;
    }

    /** Drops every sample. */
    public synchronized void clear() {
        cells.clear();
        total = 0;
    }
}
