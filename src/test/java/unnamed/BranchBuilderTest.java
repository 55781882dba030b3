package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point33;

import java.util.List;

import org.junit.jupiter.api.Test;

/** BranchBuilder: collinear upright pipe segments of one radius join one branch; a segment of another direction is a branch of its own. */
class BranchBuilderTest {

    private static DoubleReading segment(double x0, double z0, double x1, double z1) {
        // All segments lie in the y = 0 plane; the 0.1 is the radius the branch reports.
        return SliceBuilder.createReading(new Point33(x0, 0, z0), new Point33(x1, 0, z1), null, 0.1);
    }

    @Test
    void collinearSegmentsJoinOneBranch() {
        // The upright segments join across the 0.02 gap between 1 and 1.02, running from (0,0,0)
        // to (0,0,2); the third runs along x and stands alone.
        BranchBuilder builder = new BranchBuilder(List.of(segment(0, 0, 0, 1), segment(0, 1.02, 0, 2), segment(5, 0, 6, 0)));
        List<Config> branches = builder.collectBranches();
        assertEquals(2, branches.size());
        Config pipe = branches.get(0);
        assertEquals(2, ((List<?>) pipe.get("segments")).size());
        assertEquals(0.0, ((Point33) pipe.get("start")).distance(new Point33(0, 0, 0)), 1e-6);
        assertEquals(0.0, ((Point33) pipe.get("end")).distance(new Point33(0, 0, 2)), 1e-6);
        assertEquals(0.1, pipe.getDouble("radius", 0), 1e-6);
        assertEquals(1, ((List<?>) branches.get(1).get("segments")).size());
    }
}
