package app.spatial;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import spatial.Mode;
import spatial.RouteEntry;
import geometry.Point34;
import unnamed.AppContext5;
import unnamed.CombineMode;
import unnamed.Entity;
import unnamed.Entry;
import unnamed.Mesh;
import unnamed.Options;
import unnamed.Project;
import unnamed.Shape;
import unnamed.ResultEntry;
import unnamed.Trackable;

/**
 * The segmentation results shared by the meshes: the entries (shapes, routes) whose points a
 * search keeps or leaves out.
 */
public class Predicates {
    /** The predicate of a cluster none of whose points is kept: the cluster is skipped. */
    public static final Predicate<Object> NONE = point -> false;

    private final List<ResultEntry> entries = new CopyOnWriteArrayList<>();
    private volatile CombineMode combineMode = CombineMode.INTERSECTION;

    /**
     * The test the points of a cluster must pass, given the clip volumes, their modes and the mesh's
     * own filter: NONE when none of its points can be kept (volumes isolate and none reaches the
     * cluster's bounds, which are in the options' coordinates), else the filter (null when none).
     */
    public static Predicate<Object> forCluster(List<? extends Entry> volumes, Map<Entry, Mode> modes,
            Predicate<Object> filter, Entity bounds, Options options) {
        if (!Entity.isValid(bounds) || !modes.containsValue(Mode.ISOLATE)) {
            return filter;
        }
        Entity world = new Entity();
        for (Point34 corner : bounds.getCorners()) {
            world.include(AppContext5.toWorld(corner, options));
        }
        for (Entry volume : volumes) {
            Entity extent = volume.getExtent();
            if (modes.get(volume) == Mode.ISOLATE && Entity.isValid(extent) && extent.intersects(world)) {
                return filter;
            }
        }
        return NONE;
    }

    /** The result of the entry, or null when the entry takes no part in the segmentation. */
    public ResultEntry find(Entry entry) {
        for (ResultEntry e : entries) {
            if (e.getEntry() == entry) {
                return e;
            }
        }
        return null;
    }

    /** Adds a route result (one per entry: it replaces the entry's earlier result). */
    public void addRoute(ResultEntry route) {
        entries.removeIf(e -> e.getEntry() == route.getEntry());
        entries.add(route);
    }

    /**
     * Brings the entry's result up to date: an entry that isolates or excludes as a clip volume of the
     * meshes (Mesh.getMode) has a route result in that mode, an entry in no mode none.
     */
    public void update(Entry entry) {
        Mode mode = Mesh.getMode(entry);
        if (mode == Mode.NONE) {
            entries.removeIf(e -> e.getEntry() == entry);
        } else if (!(find(entry) instanceof RouteEntry route && route.getMode() == mode)) {
            addRoute(new RouteEntry(entry, mode));
        }
    }

    public void update(Trackable item) {
        if (item instanceof Entry entry) update(entry);
    }

    /** How the results combine: the points any entry keeps (UNION) or those all keep (INTERSECTION). */
    public CombineMode getCombineMode() {
        return combineMode;
    }

    public void setCombineMode(CombineMode mode) {
        combineMode = mode;
    }

    public void clear() {
        entries.clear();
        shapes.clear();
    }

    private final Map<Shape, Mode> shapes = new java.util.concurrent.ConcurrentHashMap<>();

    /** Adds a volume whose points the meshes leave out (EXCLUDE) or keep alone (ISOLATE). */
    public void add(Shape shape, Project project, Mode mode) {
        if (shape != null) shapes.put(shape, mode);
    }

    public void remove(Shape shape) {
        if (shape != null) shapes.remove(shape);
    }

    /** Whether the volumes keep the point (world coordinates): in no excluding one, in an isolating one when there are some. */
    public boolean keeps(double x, double y, double z) {
        boolean inside = !shapes.containsValue(Mode.ISOLATE);
        for (Map.Entry<Shape, Mode> s : shapes.entrySet()) {
            boolean in = s.getKey().encloses(x, y, z);
            if (in && s.getValue() == Mode.EXCLUDE) return false;
            if (in && s.getValue() == Mode.ISOLATE) inside = true;
        }
        return inside;
    }
}
