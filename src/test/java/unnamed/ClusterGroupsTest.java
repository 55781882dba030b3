package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point33;

import java.util.List;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;

class ClusterGroupsTest {

    static Cluster circle(double x, double y, double r) {
        return new Cluster(null, x, y, r, List.of(), null);
    }

    @Test
    void runsFollowMatchingCirclesFromSliceToSlice() {
        Cluster a0 = circle(0, 0, 1), a1 = circle(0.05, 0, 1), a2 = circle(0.1, 0, 1);
        Cluster b0 = circle(5, 5, 0.5), wide = circle(5, 5, 2), b2 = circle(5, 5, 0.5);
        List<List<Cluster>> slices = List.of(List.of(a0, b0), List.of(a1, wide), List.of(a2, b2));

        // b0 and b2 are a slice apart with a circle of another radius between: no run without bridging
        assertEquals(List.of(List.of(a0, a1, a2)), ClusterGroups.group(slices, 0.2, false, false, true));
        assertEquals(List.of(List.of(a0, a1, a2), List.of(b0, b2)), ClusterGroups.group(slices, 0.2, false, true, true));
        assertEquals(4, ClusterGroups.group(slices, 0.2, false, false, false).size());
    }

    @Test
    void aClosedPathJoinsTheRunThroughItsLastSliceToTheOneFromItsFirst() {
        Cluster a0 = circle(0, 0, 1), b1 = circle(9, 9, 1), a2 = circle(0, 0, 1);
        List<List<Cluster>> slices = List.of(List.of(a0), List.of(b1), List.of(a2));

        assertEquals(List.of(List.of(a2, a0)), ClusterGroups.group(slices, 0.1, true, false, true));
        assertEquals(List.of(), ClusterGroups.group(slices, 0.1, false, false, true));
    }

    @Test
    void theAxisOfARunEndsAtItsFirstAndLastCentresOnTheFittedLine() {
        Pair<Point33[], Double> axis = ClusterGroups.fitAxis(List.of(circle(0, 0.1, 1), circle(1, -0.1, 1), circle(2, -0.1, 1),
                circle(3, 0.1, 1)));

        assertEquals(0, axis.getKey()[0].x, 1e-9);
        assertEquals(3, axis.getKey()[1].x, 1e-9);
        assertEquals(0, axis.getKey()[0].y, 1e-9);
        assertEquals(0.1, axis.getValue(), 1e-9);
        assertNull(ClusterGroups.fitAxis(List.of(circle(0, 0, 1))));
    }
}
