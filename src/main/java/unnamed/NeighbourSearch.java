package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Nearest samples round a point. */
public final class NeighbourSearch {

    private NeighbourSearch() {
    }

    /**
     * The count samples nearest the origin (in the samples' coordinates, those of the options),
     * searched within the radius, doubled up to maxSteps times until enough lie in it; null if
     * never enough do.
     */
    public static List<ColorSample> collect(Point33 origin, Options options, int maxSteps, double radius,
                                            List<ColorSample> samples, int count) {
        if (origin == null || samples == null || samples.size() < count) {
            return null;
        }
        List<ColorSample> sorted = new ArrayList<>(samples);
        sorted.sort(Comparator.comparingDouble(s -> origin.distanceSquared(s.getPoint())));
        double farthest = origin.distance(sorted.get(count - 1).getPoint());
        double reach = radius;
        for (int step = 0; step <= maxSteps && reach < Double.POSITIVE_INFINITY; step++, reach *= 2) {
            if (farthest <= reach) {
                return new ArrayList<>(sorted.subList(0, count));
            }
        }
        return null;
    }
}
