package unnamed;

import geometry.Point33;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Finds the edge of a polygon (a ring of points) nearest to a point. */
public final class EdgeFinder {

    private EdgeFinder() {
    }

    /** The nearest edge of the polygon to the point, with the nearest point on it; null without an edge. */
    public static EdgeHit findNearest(Point33 p, List<? extends Tuple3f> polygon, boolean closed) {
        if (p == null || polygon == null || polygon.size() < 2) return null;
        int n = polygon.size();
        EdgeHit best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < (closed ? n : n - 1); i++) {
            Tuple3f a = polygon.get(i), b = polygon.get((i + 1) % n);
            double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
            double len2 = dx * dx + dy * dy + dz * dz;
            double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len2;
            t = Math.max(0, Math.min(1, t));
            Point33 q = new Point33(a.x + t * dx, a.y + t * dy, a.z + t * dz);
            double d = q.distance(p);
            if (d < bestDistance) {
                bestDistance = d;
                best = new EdgeHit(i, q);
            }
        }
        return best;
    }
}
