package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point33;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BoundingBoxesTest {

    @Test
    void orientedBoxOfPointsAlongADiagonalHasThatDiagonalAsLongestAxis() {
        List<Point33> points = new ArrayList<>();
        for (int i = -5; i <= 5; i++) {
            points.add(new Point33(i + 0.1 * (i % 2), i, 3));
        }
        PathResult box = BoundingBoxes.computeOrientedBox(points, null);
        assertEquals(0, box.center.x, 0.05);
        assertEquals(3, box.center.z, 1e-9);
        assertEquals(1 / Math.sqrt(2), Math.abs(box.axes[box.maxIndex].y), 0.01);
        assertEquals(0, box.axes[box.maxIndex].z, 1e-9);
    }

    @Test
    void pointsAlongALineFitThatLine() {
        List<Point33> points = new ArrayList<>();
        for (int i = -5; i <= 5; i++) {
            points.add(new Point33(i, 2 * i + 0.01 * (i % 2), 3));
        }
        double[] direction = new double[3];
        double msd = BoundingBoxes.meanSquaredDistance(points, null, null, direction, new double[3]);
        assertEquals(0, msd, 1e-4);
        assertEquals(2 / Math.sqrt(5), Math.abs(direction[1]), 1e-3);
    }
}
