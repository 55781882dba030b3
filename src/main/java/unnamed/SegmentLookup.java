package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

/** Look-ups along a polyline: the place a running length reaches, and where the line crosses a plane. */
final class SegmentLookup {

    private SegmentLookup() {
    }

    /**
     * The segment of the line that the length, run from its first vertex, ends in, with the
     * distance left to go along that segment; null beyond the line's end.
     */
    static Pair<Integer, Double> findNearest(List<Point34> line, double length) {
        if (line == null || length < 0) return null;
        double run = length;
        for (int i = 0; i + 1 < line.size(); i++) {
            double d = line.get(i).distance(line.get(i + 1));
            if (run <= d && d > 0) return new Pair<>(i, run);
            run -= d;
        }
        return null;
    }

    /**
     * The points where the line (closed: back to its first vertex) crosses the plane through the
     * origin with the normal, in the order of the line.
     */
    static List<Point33> findCrossings(List<Point34> line, boolean closed, Point33 origin, Vector3 normal) {
        List<Point33> crossings = new ArrayList<>();
        int n = line == null ? 0 : line.size();
        int segments = closed ? n : n - 1;
        for (int i = 0; i < segments && n > 1; i++) {
            Point34 a = line.get(i), b = line.get((i + 1) % n);
            double da = side(a, origin, normal), db = side(b, origin, normal);
            if (da == 0 && (i > 0 || closed)) continue; // a vertex on the plane: counted as the end of the segment before
            if ((da <= 0 && db >= 0 || da >= 0 && db <= 0) && da != db) {
                double t = da / (da - db);
                crossings.add(new Point33(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z)));
            }
        }
        return crossings;
    }

    private static double side(Point34 p, Point33 origin, Vector3 normal) {
        return (p.x - origin.x) * normal.x + (p.y - origin.y) * normal.y + (p.z - origin.z) * normal.z;
    }
}
