package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import geometry.Point34;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EdgeSplitUtilTest {

    /** A run that builds a section: the pipe found at the seed becomes a route on its axis, which EdgeSplitUtil.processSegments keeps (it tries to carry its ends on). */
    @Test
    void sectionRouteRunsAlongThePipe(@TempDir Path dir) throws Exception {
        FileModel scan = SliceBuilderTest.pipeScan(dir);
        PlacementRequest request = new PlacementRequest();
        request.buildSection = true;

        // The time limit makes a search that never settles fail the test instead of hanging the
        // run.
        List<PhaseTask> reports = assertTimeoutPreemptively(Duration.ofSeconds(120),
                () -> SliceBuilderTest.report(new Context2(), scan, request));

        PhaseTask last = reports.get(reports.size() - 1);
        assertEquals(Outcome.DONE_SUCCESS, last.getStatus());
        IntReading route = assertInstanceOf(IntReading.class, last.getResult());
        // The last report's level is the route's segment count, one less than its points.
        assertEquals(route.getPointCount() - 1, last.getLevel());
        List<Point34> points = route.getPoints(false);
        // Every route point lies on the pipe's axis, at y 0 and z 1.
        for (Point34 p : points) {
            assertEquals(0.0, p.y, 0.01);
            assertEquals(1.0, p.z, 0.01);
        }
        assertEquals(SliceBuilderTest.R, route.getRadius(false), 0.01);
    }
}
