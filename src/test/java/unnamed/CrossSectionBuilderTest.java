package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Point34;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cross-section tool traces a hidden ribbon along the project's scan, both ways from the seed. */
class CrossSectionBuilderTest {

    /** A strip of points 4 m along x, 8 cm wide, at height 0. */
    static Path strip(Path dir) throws Exception {
        // The header is the point count: 201 steps along x times 3 across makes 603.
        StringBuilder lines = new StringBuilder("603\n");
        for (int i = 0; i <= 200; i++) {
            for (int k = -1; k <= 1; k++) {
                lines.append(i * 0.02).append(' ').append(0).append(' ').append(k * 0.04).append(" 7\n");
            }
        }
        return Files.writeString(dir.resolve("strip.pts"), lines);
    }

    @Test
    void aRibbonIsTracedAlongTheScan(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getOptions();
        Archive parent = project.getCatalog().getArchive(true);
        // Before any scan is loaded the run adds nothing.
        CrossSectionBuilder.runOperation(new Point33(1, 0, 0), parent, new ProgressPanel());
        assertTrue(parent.getEntries().isEmpty()); // no scan source yet: nothing to trace

        SceneModel scene = new SceneModel(project, null, strip(home));
        // The future completes with true once the strip is loaded.
        assertTrue(scene.applyAsync(model -> true).get());
        assertSame(scene, project.getSceneModel());

        // The seed is 1 m along the strip, so the trace runs both ways from it.
        CrossSectionBuilder.runOperation(new Point33(1, 0, 0), parent, new ProgressPanel());
        // the ribbon is hidden once traced both ways
        Gui.waitFor(() -> parent.getEntries().stream().anyMatch(e -> e instanceof IntReading && !e.isVisible()));

        IntReading ribbon = (IntReading) parent.getEntries().stream().filter(e -> e instanceof IntReading).findFirst().get();
        List<Point34> points = ribbon.getPoints(false);
        assertTrue(points.size() >= 4);
        double min = points.stream().mapToDouble(p -> p.x).min().getAsDouble();
        double max = points.stream().mapToDouble(p -> p.x).max().getAsDouble();
        // Traced both ways, the ribbon reaches within 0.6 m of each end of the 0 to 4 m strip.
        assertTrue(min < 0.6 && max > 3.4, min + " " + max);
        // Every ribbon point stays within 3 cm of the strip's line.
        for (Point34 p : points) assertEquals(0, p.y, 0.03);
    }
}
