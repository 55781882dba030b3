package app.spatial;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import unnamed.Entry;
import unnamed.ResultEntry;

/**
 * The segmentation results shared by the meshes: the entries (shapes, routes) whose points a
 * search keeps or leaves out.
 */
public class Predicates {
    /** The predicate of a cluster none of whose points is kept: the cluster is skipped. */
    public static final Predicate<Object> NONE = point -> false;

    private final List<ResultEntry> entries = new CopyOnWriteArrayList<>();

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

    public void clear() {
        entries.clear();
    }
}
