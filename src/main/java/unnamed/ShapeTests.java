package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Tests on the form of a polygon. */
public final class ShapeTests {

    private ShapeTests() {
    }

    /** Whether the four points form a rectangle: opposite sides equal and diagonals equal, within the tolerance. */
    public static boolean isRectangle(List<? extends Tuple3f> points, double tolerance) {
        if (points == null || points.size() != 4) return false;
        double[] side = new double[4];
        for (int i = 0; i < 4; i++) side[i] = distance(points.get(i), points.get((i + 1) % 4));
        double d1 = distance(points.get(0), points.get(2)), d2 = distance(points.get(1), points.get(3));
        return side[0] > tolerance && side[1] > tolerance && Math.abs(side[0] - side[2]) <= tolerance
                && Math.abs(side[1] - side[3]) <= tolerance && Math.abs(d1 - d2) <= tolerance;
    }

    private static double distance(Tuple3f a, Tuple3f b) {
        double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
