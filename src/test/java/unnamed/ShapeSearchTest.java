package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The box found round the object at a point of the scan, the other objects left out; and a search cancelled. */
class ShapeSearchTest {

    @Test
    void theBoxRoundTheObjectAtTheSeedIsFound(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getOptions();
        // A fixed seed makes the scan, and so the box found, the same on every run.
        Random random = new Random(3);
        List<String> lines = new ArrayList<>();
        // a 0.4 x 0.2 x 0.3 block about (0.3, 0.3, 0.3), a ball 1 m off
        for (int i = 0; i < 3000; i++) {
            double[] p = {random.nextDouble() * 0.4, random.nextDouble() * 0.2, random.nextDouble() * 0.3};
            int face = random.nextInt(3);
            // Pinning one coordinate to 0 or to the full size puts every block point on the
            // block's surface.
            p[face] = random.nextBoolean() ? 0 : new double[] {0.4, 0.2, 0.3}[face];
            // Locale.ROOT writes the decimal point whatever the default locale is.
            lines.add(String.format(Locale.ROOT, "%f %f %f", 0.1 + p[0], 0.2 + p[1], 0.15 + p[2]));
            // z uniform in [-1, 1] with a uniform angle gives points spread evenly over the ball's
            // surface.
            double z = 2 * random.nextDouble() - 1, a = 2 * Math.PI * random.nextDouble(), s = Math.sqrt(1 - z * z);
            lines.add(String.format(Locale.ROOT, "%f %f %f", 1.3 + 0.1 * s * Math.cos(a), 0.3 + 0.1 * s * Math.sin(a), 0.3 + 0.1 * z));
        }
        Path file = home.resolve("objects.xyz");
        Files.write(file, lines);
        FileModel scan = new FileModel(project, file);
        scan.load();
        new SceneModel(project, null, null).attach(scan);

        double cell = 0.75;
        ShapeSearch search = new ShapeSearch(new Zoom(), cell, new Point33(0.3, 0.3, 0.3), project, 0.5, 0, null,
                new boolean[3], new HashMap<>());
        Match box = search.search();

        assertNotNull(box);
        double[] sizes = {box.getSizeX(false), box.getSizeY(false), box.getSizeZ(false)};
        // The sizes are sorted so the check does not depend on which axis the box gives each size.
        Arrays.sort(sizes);
        // Each side found is the block's side plus one cell, for example 0.2 + 0.75 = 0.95.
        assertArrayEquals(new double[] {0.2 + cell, 0.3 + cell, 0.4 + cell}, sizes, 0.06);
        assertTrue(box.holds(new Point33(0.3, 0.3, 0.3)));
        assertFalse(box.holds(new Point33(1.3, 0.3, 0.3)));

        ShapeSearch cancelled = new ShapeSearch(new Zoom(), cell, new Point33(0.3, 0.3, 0.3), project, 0.5, 0, null,
                new boolean[3], new HashMap<>());
        // Cancelling before the search starts makes it answer null.
        cancelled.cancel();
        assertNull(cancelled.search());
    }
}
