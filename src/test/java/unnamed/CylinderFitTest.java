package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point33;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spatial.Mode;
import spatial.RouteEntry;

/** The fits the fitting jobs rest on: DoubleReading.clip and Entry.createModel over a project's scan. */
class CylinderFitTest {

    static final double R = SliceBuilderTest.R;
    @TempDir
    static Path home;
    static Options project;

    @BeforeAll
    static void scanOfAPipe() throws Exception {
        project = new Options();
        SliceBuilderTest.pipeScan(home);
        FileModel scan = new FileModel(project, home.resolve("pipe.xyz"));
        scan.load();
        new SceneModel(project, null, null).attach(scan);
    }

    @Test
    void clipRefitsAnOffCylinderToThePointsInTheBoxKeepingItsEnds() {
        DoubleReading guess = new DoubleReading(null, project);
        guess.setGeometry(new Point33(0.4, 0.02, 1.01), new Point33(1.0, 0.02, 0.99), 0.8 * R);
        Match box = Match.of(new Entity(new Point33(0.3, -0.5, 0.5), new Point33(0.8, 0.5, 1.5)), project);

        assertNotNull(guess.clip(List.of(box), null, false, 0));

        assertEquals(2 * R, guess.getWidth(false), 0.002);
        assertEquals(0.0, guess.getCenter(false).y, 0.002);
        assertEquals(1.0, guess.getCenter(false).z, 0.002);
        assertEquals(0.4, guess.getEndPoint(0, false).x, 0.01);
        assertEquals(1.0, guess.getEndPoint(1, false).x, 0.01);
    }

    @Test
    void clipLeavesTheCylinderWhenTheBoxHoldsTooFewPoints() {
        DoubleReading guess = new DoubleReading(null, project);
        guess.setGeometry(new Point33(0.4, 0, 1), new Point33(1.0, 0, 1), R);
        Match empty = Match.of(new Entity(new Point33(3, 3, 3), new Point33(4, 4, 4)), project);

        assertNull(guess.clip(List.of(empty), null, false, 0));
        assertEquals(0.4, guess.getEndPoint(0, false).x, 1e-9);
    }

    @Test
    void createModelFitsATubeAndLeavesOutExcludedPoints() {
        IntReading tube = new IntReading(null, project);
        tube.setPoints(List.of(new Point33(0.2, 0.01, 1), new Point33(0.6, 0.01, 1)), 0.9 * R);

        CylinderFit model = (CylinderFit) tube.createModel("", null, false, 0);
        assertEquals(R, model.getRadius(), 0.001);

        IntReading cover = new IntReading(null, project);
        cover.set(new Point33(0.4, 0, 1), 1.0);
        assertNull(tube.createModel("", List.of(new RouteEntry(cover, Mode.EXCLUDE)), false, 0));
        // a line with no points near it has no model
        Segment line = new Segment(null, project);
        line.setPoints(List.of(new Point33(0, 2, 0), new Point33(1, 2, 0)));
        assertNull(line.createModel("", null, false, 0));
    }
}
