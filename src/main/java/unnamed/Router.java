package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/** Gathers the point samples of the scan sources that lie in the given entries and hands them on. */
public final class Router {

    private Router() {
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
                source.fill(stack, results, samples, heavyweight, quota, function, colorIndex);
            }
        }
        List<ColorSample> kept = new ArrayList<>();
        Set<List<Long>> cells = new HashSet<>();
        boolean thin = spacing > 0 && spacing < Double.POSITIVE_INFINITY;
        for (int i = 0; i < samples.size(); i += Math.max(1, stride)) {
            ColorSample s = samples.get(i);
            if (filter != null && !filter.test(s)) {
                continue;
            }
            if (thin && !cells.add(List.of((long) Math.floor(s.getX() / spacing),
                    (long) Math.floor(s.getY() / spacing), (long) Math.floor(s.getZ() / spacing)))) {
                continue;
            }
            kept.add(s);
        }
        (parallel ? kept.parallelStream() : kept.stream()).forEach(visitor);
    }
}
