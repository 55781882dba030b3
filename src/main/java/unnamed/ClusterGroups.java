package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

/**
 * Groups the circle clusters found in successive parallel slices along a path into runs that
 * belong to one pipe (each run continues with a cluster of about the same centre in its slice and
 * radius), and fits the axis of a run.
 */
public final class ClusterGroups {

    private ClusterGroups() {
    }

    /**
     * Chains the clusters of successive slices: a cluster continues the run whose last cluster lies
     * within tolerance of it (centre and radius), else starts a run. Runs continue only from the
     * slice before unless bridgeGaps; on a closed path the runs that reach the last slice join
     * those that start at the first. Runs of one cluster are left out when dropSingles.
     */
    public static List<List<Cluster>> group(List<List<Cluster>> slices, double tolerance, boolean closed,
            boolean bridgeGaps, boolean dropSingles) {
        List<List<Cluster>> runs = new ArrayList<>();
        List<Integer> lastSlice = new ArrayList<>();
        for (int i = 0; i < slices.size(); i++) {
            List<List<Cluster>> continued = new ArrayList<>();
            for (Cluster c : slices.get(i)) {
                int best = -1;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int r = 0; r < runs.size(); r++) {
                    List<Cluster> run = runs.get(r);
                    if (continued.contains(run) || (!bridgeGaps && lastSlice.get(r) != i - 1)) continue;
                    double d = gap(run.get(run.size() - 1), c, tolerance);
                    if (d < bestDistance) {
                        best = r;
                        bestDistance = d;
                    }
                }
                if (best < 0) {
                    runs.add(new ArrayList<>(List.of(c)));
                    lastSlice.add(i);
                    continued.add(runs.get(runs.size() - 1));
                } else {
                    runs.get(best).add(c);
                    lastSlice.set(best, i);
                    continued.add(runs.get(best));
                }
            }
        }
        if (closed) {
            for (int r = runs.size() - 1; r >= 0; r--) {
                List<Cluster> tail = runs.get(r);
                if (lastSlice.get(r) != slices.size() - 1) continue;
                for (List<Cluster> head : runs) {
                    if (head != tail && !slices.isEmpty() && slices.get(0).contains(head.get(0))
                            && gap(tail.get(tail.size() - 1), head.get(0), tolerance) < Double.POSITIVE_INFINITY) {
                        head.addAll(0, tail);
                        runs.remove(r);
                        lastSlice.remove(r);
                        break;
                    }
                }
            }
        }
        if (dropSingles) runs.removeIf(run -> run.size() < 2);
        return runs;
    }

    /**
     * Distance of the centres in their slices' planes (the slices of a run are parallel), infinite
     * when they or the radii differ by more than the tolerance.
     */
    private static double gap(Cluster a, Cluster b, double tolerance) {
        double d = Math.hypot(a.centerX - b.centerX, a.centerY - b.centerY);
        return d <= tolerance && Math.abs(a.radius - b.radius) <= tolerance ? d : Double.POSITIVE_INFINITY;
    }

    /**
     * The least-squares line through the centres of the run: the centres of its first and last
     * cluster projected on the line, and the RMS distance of the centres from it. Null for fewer
     * than two clusters.
     */
    public static Pair<Point33[], Double> fitAxis(List<Cluster> run) {
        if (run == null) return null;
        List<Point33> centres = new ArrayList<>();
        for (Cluster c : run) centres.add(c.getPosition());
        Bounds2 line = CentroidUtil.fitFrame(centres);
        if (line == null) return null;
        double squares = 0;
        for (Point33 c : centres) squares += Math.pow(line.localX(c), 2) + Math.pow(line.localY(c), 2);
        Point33 first = centres.get(0), last = centres.get(centres.size() - 1);
        Point33[] termini = {VectorMath.offset(line.getOrigin(), line.getAxis(), line.depthOf(first)),
                VectorMath.offset(line.getOrigin(), line.getAxis(), line.depthOf(last))};
        return new Pair<>(termini, Math.sqrt(squares / centres.size()));
    }
}
