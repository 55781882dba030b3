package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sample points written as PTS (count first) and XYZ text, coloured by their intensity. */
class PointExporterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static ColorSample sample(double x, double y, double z, float intensity) {
        ColorSample s = new ColorSample(x, y, z);
        s.intensity = intensity;
        return s;
    }

    @Test
    void writesPointsAsPtsWithTheirCountFirst(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path file = home.resolve("points.pts");
        // The temporary file must be gone once finish has run.
        PointExporter exporter = new PointExporter(file, PointFormat.PTS, 0.1, 0, false, null);
        // The filter drops the point with negative z before it is counted or written.
        exporter.setFilter(s -> s.getZ() >= 0);
        exporter.addPoint(sample(1, 2, 3, 1f));
        exporter.addPoint(sample(4, 5, -6, 1f)); // filtered out
        exporter.addPoint(sample(0.5, 0, 0, 0.5f));
        exporter.finish();

        // The count line reflects only the points kept. Intensity maps to 0–255 grey: 1 gives 255
        // and 0.5 gives 128.
        assertEquals(List.of("2", "1.0 2.0 3.0 255 255 255", "0.5 0.0 0.0 128 128 128"), Files.readAllLines(file));
        assertFalse(Files.exists(home.resolve("points.pts.tmp")));
    }

    @Test
    void writesXyzLinesWithoutACount(@TempDir Path home) throws Exception {
        Path file = home.resolve("points.xyz");
        PointExporter exporter = new PointExporter(file, PointFormat.XYZ, 0.1, 0, false, null);
        exporter.addPoint(sample(1, 1, 1, 1f));
        exporter.finish();
        // XYZ writes no count line, only one line per point.
        assertEquals(List.of("1.0 1.0 1.0 255 255 255"), Files.readAllLines(file));
    }
}
