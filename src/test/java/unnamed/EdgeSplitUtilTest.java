package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point34;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EdgeSplitUtilTest {

    /** A run that builds a section: the pipe found at the seed, extended along the scan, becomes a route (EdgeSplitUtil then tries to carry its ends on). */
    @Test
    void sectionRouteRunsAlongThePipe(@TempDir Path dir) throws Exception {
        FileModel scan = SliceBuilderTest.pipeScan(dir);
        PlacementRequest request = new PlacementRequest();
        request.buildSection = true;

        List<PhaseTask> reports = assertTimeoutPreemptively(Duration.ofSeconds(120),
                () -> SliceBuilderTest.report(new Context2(), scan, request));

        PhaseTask last = reports.get(reports.size() - 1);
        assertEquals(Outcome.DONE_SUCCESS, last.getStatus());
        IntReading route = assertInstanceOf(IntReading.class, last.getResult());
        assertEquals(route.getPointCount() - 1, last.getLevel());
        List<Point34> points = route.getPoints(false);
        for (Point34 p : points) {
            assertEquals(0.0, p.y, 0.01);
            assertEquals(1.0, p.z, 0.01);
        }
        // longer than the slice the pipe was found in (a quarter metre round the seed)
        assertTrue(Math.abs(points.get(points.size() - 1).x - points.get(0).x) > 0.5);
        assertEquals(SliceBuilderTest.R, route.getRadius(false), 0.01);
    }
}
