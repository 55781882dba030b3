package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A point cloud imported with progress into the project's cache, over its source entry's volume. */
class ImportedPointCloudTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importsATextCloudIntoItsCacheInsideItsSource(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path xyz = home.resolve("scan.xyz");
        // Three points lie inside the 0 to 3 box and (9, 9, 9) lies outside it; a fourth value on
        // a line is optional.
        Files.write(xyz, List.of("1 1 1 0.5", "2 1.5 1", "9 9 9 1", "1.25 1.75 1.5 0.25"));
        Entity box = new Entity(new Point3d(0, 0, 0), new Point3d(3, 3, 3));
        // Constructing the cloud adds it to the project's entries.
        ImportedPointCloud cloud = new ImportedPointCloud(Workspace.current(), Match.of(box, null));
        assertTrue(Workspace.getCurrentProject().getEntries().contains(cloud));

        ImportTask2 task = new ImportTask2(cloud, null, Workspace.getCurrentProject(), xyz, CloudType.XYZ, null);
        task.execute();
        // Polled, since the file flag and 100 % progress may come after execute returns.
        Gui.waitFor(() -> cloud.hasImportedFile() && task.getProgress() == 100);

        // the point outside the source's box is left out
        assertEquals(3, cloud.getNumPoints());
        assertEquals(3, cloud.getSegmentation().getDataNode().getMetadata().getPointCount());
        // The cache folder sits in the project folder and is named by the cloud's id.
        Path cacheDir = Path.of(Workspace.getCurrentProject().getFolder(), String.valueOf(cloud.getId()));
        assertEquals(3, Files.readAllLines(cacheDir.resolve("cache.xyz")).size());
        // The import's temp folder is removed once it finishes.
        assertFalse(Files.exists(cacheDir.resolve("temp")));
        // and indexed into its octree: node files named after their ids beside it, holding the three points
        DataPage format = CloudOptions.createDefault().resultSet;
        int indexed = 0;
        try (var files = Files.list(cacheDir)) {
            // Only files with all-digit names are octree nodes; cache.xyz and others are skipped.
            for (Path node : files.filter(f -> f.getFileName().toString().matches("\\d+")).toList()) {
                indexed += PointSource.read(node, format).getSamples().size();
            }
        }
        assertEquals(3, indexed);
    }

    @Test
    void importsAnE57ScanWithItsPose(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path e57 = E57Files.write(home.resolve("scan.e57"), new double[] {1, -0.5, 0.25}, new float[] {0, 2.5f, -3},
                new int[] {0, 1, 5}, new byte[0]);
        Entity box = new Entity(new Point3d(0, 0, 0), new Point3d(100, 100, 100));
        ImportedPointCloud cloud = new ImportedPointCloud(Workspace.current(), Match.of(box, null));

        // The box reaches 100 on each axis, so none of the placed points is left out.
        assertTrue(cloud.importFile(e57, null, true));

        // local (x, y, z) turned 90 degrees about z, then moved by (10, 20, 30)
        List<String> lines = Files.readAllLines(Path.of(Workspace.getCurrentProject().getFolder(),
                String.valueOf(cloud.getId()), "cache.xyz"));
        assertEquals(3, lines.size());
        // For example, local (0.25, -3, 5) turned is (3, 0.25, 5), and moved it is (13, 20.25,
        // 35).
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("13.0 20.25 35.0")), lines::toString);
        assertEquals(3, cloud.getNumPoints());
    }
}
