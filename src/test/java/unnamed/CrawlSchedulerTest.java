package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A cloud imported into a layer: the chunks of its split indexed by the scheduler's workers into the cells of its octree. */
class CrawlSchedulerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * The layer made of an entry (as its menu's layer entry makes it) imports the cloud: the points kept (inside the
     * entry's box and margin) go to the deepest cells of the octree over them (four levels), each cell's node file,
     * named after its id, beside the cloud's file in the cache folder.
     */
    @Test
    void indexesTheImportedPointsIntoTheCellsHoldingThem(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path xyz = home.resolve("cloud.xyz");
        // Five points: four within the 0 to 2 box, and (9, 9, 9) outside it, which is dropped.
        Files.write(xyz, List.of("0 0 0 0.5", "0.2 0.2 0.2 0.5", "1.9 1.9 1.9 0.5", "2 2 2 1", "9 9 9 1"));
        Match room = new Match(workspace, Session.getOptions());
        room.setBounds(new Entity(new Point3d(0, 0, 0), new Point3d(2, 2, 2)));
        // The entry goes into its archive before the layer is made from it.
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(room);
        ImportedPointCloud cloud = ProfileLabeler.createLayer(room, 0.5);

        assertTrue(cloud.importFile(xyz, null, true));

        Map<String, List<String>> cells = new TreeMap<>();
        DataPage format = CloudOptions.createDefault().resultSet;
        // Node files lie in a folder named after the cloud's id, under the project folder.
        try (var files = Files.list(Path.of(Workspace.getCurrentProject().getFolder(), String.valueOf(cloud.getId())))) {
            // Only files named by digits are nodes; other files there are skipped.
            for (Path node : files.filter(f -> f.getFileName().toString().matches("\\d+")).toList()) {
                List<String> points = new ArrayList<>();
                for (ColorSample s : PointSource.read(node, format).getSamples()) {
                    points.add(String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", s.getX(), s.getY(), s.getZ()));
                }
                points.sort(null); // the workers fill a cell in either order
                cells.put(node.getFileName().toString(), points);
            }
        }
        // cells of 1/8 over the kept points' box (0 0 0 to 2 2 2): ids are 8 x the parent's + the octant
        assertEquals(Map.of("4096", List.of("0.0 0.0 0.0"), "4103", List.of("0.2 0.2 0.2"),
                "8191", List.of("1.9 1.9 1.9", "2.0 2.0 2.0")), cells);
    }

    /** A flush whose node file cannot be written keeps the node's points for the next flush. */
    @Test
    void aNodeThatCannotBeWrittenKeepsItsPointsForTheNextFlush(@TempDir Path home) throws Exception {
        // One node over the 0 to 2 box, writing under home.
        PointSource2 tree = new PointSource2(new Entity(new Point3d(0, 0, 0), new Point3d(2, 2, 2)), 0, home,
                CloudOptions.createDefault().resultSet);
        assertTrue(tree.add(new ColorSample(1, 1, 1)));
        // A folder at the node file's path makes the write fail.
        Files.createDirectory(tree.getFile()); // where the node's file goes, a folder

        // The failed flush throws and the point stays pending.
        assertThrows(IOException.class, tree::fetch);
        assertEquals(1, tree.getPendingCount());
        Files.delete(tree.getFile());
        // Once the path is clear, the next flush writes the kept point.
        assertEquals(1, tree.fetch());
        assertEquals(1, PointSource.read(tree.getFile(), CloudOptions.createDefault().resultSet).getSamples().size());
    }
}
