package unnamed;

import geometry.Point33;
import spatial.Mode;
import spatial.RouteEntry;

import geometry.Point33;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/** Gathers the point samples of the scan sources that lie in the given entries and hands them on. */
public final class Router {

    private Router() {
    }

    /**
     * The samples of the mesh's data that pass its filter (its clip volumes), lie in one of the
     * results when given and pass the filter when given: every stride-th of them, at most quota when
     * positive, each made by the builder and given in the coordinates of the options (those of the
     * mesh's data when null).
     */
    public static List<ColorSample> collect(Mesh mesh, Options options, int stride, List<ResultEntry> results, int quota,
                                            Function<? super ColorSample, ColorSample> builder,
                                            Predicate<? super ColorSample> filter) {
        List<ColorSample> found = new ArrayList<>();
        Predicate<Object> clip = mesh.getFilter();
        Predicate<ColorSample> selected = Mesh.selection(results);
        // Held in an array so the lambda can change it. It counts only samples past every other
        // test, so stride 3 keeps the 1st, 4th and 7th accepted sample.
        int[] seen = {0};
        DataNode data = mesh.getDataNode();
        // A mesh without data gives an empty list.
        if (data == null) return found;
        for (Event4 node : data.getNodes()) {
            node.forEachElement(e -> {
                // Once the quota is reached, the remaining elements are still visited but dropped.
                // The counter is advanced last, so rejected samples do not count towards the
                // stride.
                if (!(e instanceof ColorSample s) || (quota > 0 && found.size() >= quota) || !clip.test(s)
                        || !selected.test(s) || (filter != null && !filter.test(s)) || seen[0]++ % Math.max(1, stride) != 0) {
                    return;
                }
                ColorSample made = builder.apply(s);
                // Options are compared by identity: only two distinct objects, both present, cause
                // a transform.
                if (options != null && mesh.getOptions() != null && options != mesh.getOptions()) {
                    Point33 p = FrameTransform.transform(made.getPoint(), mesh.getOptions(), options);
                    made.x = (float) p.x;
                    made.y = (float) p.y;
                    made.z = (float) p.z;
                }
                found.add(made);
            });
        }
        return found;
    }

    /**
     * Fills the samples of each source that the stack and results select (at most quota each when
     * quota > 0), keeps those the filter accepts (all when null), every stride-th of them and, when
     * spacing is positive and finite, one per cubic cell of that size, and passes each to the
     * visitor (from several threads when parallel).
     */
    public static void route(Consumer<? super ColorSample> visitor, List<ResultEntry> stack, List<Diagnostics> sources,
                             List<ResultEntry> results, boolean heavyweight, int quota,
                             Function<? super ColorSample, ColorSample> function, int colorIndex,
                             Predicate<? super ColorSample> filter, double spacing, int stride, boolean parallel) {
        List<ColorSample> samples = new ArrayList<>();
        if (sources != null) {
            for (Diagnostics source : sources) {
                // Every source appends to the same list, so the quota applies to each source, not
                // to the total.
                source.fill(stack, results, samples, heavyweight, quota, function, colorIndex);
            }
        }
        List<ColorSample> kept = new ArrayList<>();
        Set<List<Long>> cells = new HashSet<>();
        // Zero, negative, NaN or infinite spacing turns cell thinning off.
        boolean thin = spacing > 0 && spacing < Double.POSITIVE_INFINITY;
        // Stride is taken over the filled list before filtering: stride 2 offers samples 0, 2, 4
        // and so on to the filter. A stride of 0 or below counts as 1.
        for (int i = 0; i < samples.size(); i += Math.max(1, stride)) {
            ColorSample s = samples.get(i);
            if (filter != null && !filter.test(s)) {
                continue;
            }
            // The first sample in a cell wins. Floor keeps cells apart across zero: with spacing
            // 0.5, x = 1.2 falls in cell 2 and x = -0.1 in cell -1.
            if (thin && !cells.add(List.of((long) Math.floor(s.getX() / spacing),
                    (long) Math.floor(s.getY() / spacing), (long) Math.floor(s.getZ() / spacing)))) {
                continue;
            }
            kept.add(s);
        }
        (parallel ? kept.parallelStream() : kept.stream()).forEach(visitor);
    }

    /**
     * The samples of the sources inside any of the shapes (all when there are none) that no
     * excluding route entry holds (and, when there are isolating ones, that one of those holds),
     * passed by the filter (all when null), made by the function, thinned as {@link #route} does.
     * The sources select by the shapes; the route entries select here. The node cache is the
     * caller's (the sources keep their own).
     */
    public static List<ColorSample> route(List<? extends ResultEntry> shapes, List<Diagnostics> sources,
                                          List<ResultEntry> entries, Options options, boolean heavyweight, int quota,
                                          Predicate<? super ColorSample> filter, int colorIndex,
                                          Function<? super ColorSample, ColorSample> function,
                                          Map<FrameStats, FrameStats> cache, double spacing, int stride) {
        // A synchronized list, so the visitor may add to it from any thread.
        List<ColorSample> found = Collections.synchronizedList(new ArrayList<>());
        List<ResultEntry> stack = shapes == null ? List.of() : new ArrayList<>(shapes);
        Predicate<ColorSample> selected = selection(stack, entries);
        Predicate<ColorSample> accept = s -> (filter == null || filter.test(s)) && selected.test(s);
        // The sources get no results, so the route entries select only through accept.
        route(found::add, stack, sources, null, heavyweight, quota, function, colorIndex, accept, spacing, stride, false);
        return found;
    }

    /** As {@link #route}, keeping every stride-th sample, not thinned by cells. */
    public static List<ColorSample> route(List<? extends ResultEntry> shapes, List<Diagnostics> sources,
                                          List<? extends ResultEntry> entries, Options options, int stride, boolean heavyweight,
                                          int quota, Predicate<? super ColorSample> filter, int colorIndex,
                                          Function<? super ColorSample, ColorSample> function,
                                          Map<FrameStats, FrameStats> cache) {
        // Spacing 0.0 turns cell thinning off; the entries are copied to fit the list type.
        return route(shapes, sources, entries == null ? null : new java.util.ArrayList<>(entries), options, heavyweight, quota,
                filter, colorIndex, function, cache, 0.0, stride);
    }

    /** The samples of the sources within the radius of the centre, selected and thinned as {@link #route} does. */
    public static List<ColorSample> routeAround(Point33 centre, Options options, double radius,
                                                Predicate<? super ColorSample> filter, List<Diagnostics> sources,
                                                List<ResultEntry> entries, boolean heavyweight, int quota,
                                                Function<? super ColorSample, ColorSample> function, int stride,
                                                Map<FrameStats, FrameStats> cache) {
        // Inclusive: a sample exactly at the radius is kept. The filter runs only for samples
        // within the radius.
        Predicate<ColorSample> near = s -> centre.distance(s.getPoint()) <= radius && (filter == null || filter.test(s));
        return route(null, sources, entries, options, heavyweight, quota, near, 0, function, cache, 0.0, stride);
    }

    /** In one of the shapes (any, when none), in no excluding route entry and, when there are isolating ones, in one of those. */
    private static Predicate<ColorSample> selection(List<ResultEntry> shapes, List<ResultEntry> entries) {
        List<ResultEntry> excluded = new ArrayList<>();
        List<ResultEntry> isolated = new ArrayList<>();
        // Null entries mean no route entries; entries that neither exclude nor isolate are
        // ignored.
        for (ResultEntry e : entries == null ? List.<ResultEntry>of() : entries) {
            if (e instanceof RouteEntry r && r.getMode() == Mode.EXCLUDE) {
                excluded.add(e);
            } else if (e instanceof RouteEntry r && r.getMode() == Mode.ISOLATE) {
                isolated.add(e);
            }
        }
        Predicate<ColorSample> inShape = Mesh.selection(shapes);
        Predicate<ColorSample> inExcluded = Mesh.selection(excluded);
        Predicate<ColorSample> inIsolated = Mesh.selection(isolated);
        // The exclusion test is skipped when there are no excluding entries: a selection of no
        // entries accepts every sample, so negating it would drop them all.
        return s -> inShape.test(s) && (excluded.isEmpty() || !inExcluded.test(s)) && inIsolated.test(s);
    }

    /**
     * Of the picked points (routed in the shape's context), the one the filter accepts (all when
     * null) that lies nearest the ray from eye through target; null when there is none.
     */
    public static geometry.WorldPoint route(List<geometry.WorldPoint> points, ShapeContext context, geometry.WorldPoint eye,
                                            geometry.WorldPoint target, Predicate<? super geometry.WorldPoint> filter) {
        org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d();
        dir.sub(target, eye);
        double len = dir.length();
        // When eye and target coincide, dir stays zero and each point is measured by its distance
        // from the eye.
        if (len > 0) dir.scale(1.0 / len);
        geometry.WorldPoint best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (geometry.WorldPoint p : points) {
            if (filter != null && !filter.test(p)) continue;
            org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d();
            d.sub(p, eye);
            // Points behind the eye are clamped to 0 along the ray, so they are measured from the
            // eye itself.
            double along = Math.max(0, d.dot(dir));
            // Squared distance from the ray, compared without a root. For d = (3,4,0) along dir
            // (1,0,0): 25 - 9 = 16, a distance of 4.
            double distance = d.lengthSquared() - along * along;
            // Strictly less, so of equally near points the first one is kept.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }
}
