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

/** Storeys labelled on the active imported cloud: per keyplan a folder with its floor and storey bands. */
class ProfileLabelerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Depth-first by name; the first match wins, null when none is found.
     */
    private static Archive find(Archive archive, String name) {
        for (Archive child : archive.getChildren()) {
            Archive found = name.equals(child.getName()) ? child : find(child, name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    void eachKeyplanGetsItsFloorAndStoreyBands(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        Path xyz = home.resolve("building.xyz");
        // Points at heights 0 and 3 make the two floors; those at 1.5 lie between them, the y axis
        // being the height.
        Files.write(xyz, List.of("0 0 0", "4 0 2", "0 1.5 0", "1 1.5 1", "0 3 0", "2 3 2", "1 3.5 1", "1 4 1"));
        ImportedPointCloud cloud = new ImportedPointCloud(workspace,
                Match.of(new Entity(new Point3d(-1, -1, -1), new Point3d(5, 5, 5)), options));
        assertTrue(cloud.importFile(xyz, null, true));
        Archive root = options.getCatalog().getRoot();
        cloud.attachTo(root, null, true, true, false, false);

        // Added out of elevation order, first before ground.
        options.getFormats().getPlans().add(new PlanEntry("first", PlanKind.KEYPLAN, 3));
        options.getFormats().getPlans().add(new PlanEntry("ground", PlanKind.KEYPLAN, 0));
        assertTrue(ProfileLabeler.addBandLabels(options));

        List<Entry> ground = find(root, "ground").getEntries();
        assertEquals(2, ground.size()); // its floor and the storey up to the next floor; nothing under that floor
        Entity floor = ground.get(0).getBounds();
        assertEquals(0, floor.getMin().x, 1e-6);
        assertEquals(4, floor.getMax().x, 1e-6);
        assertEquals(2, floor.getMax().z, 1e-6);
        // The floor band reaches 0.05 below its elevation of 0.
        assertEquals(-0.05, floor.getMin().y, 1e-6);
        assertEquals(1, ground.get(1).getBounds().getMax().x, 1e-6); // the storey holds the walls only
        assertEquals(2, find(root, "first").getEntries().size());

        // "again" repeats the first floor's elevation of 3.
        options.getFormats().getPlans().add(new PlanEntry("again", PlanKind.KEYPLAN, 3));
        assertFalse(ProfileLabeler.addBandLabels(options)); // a repeated elevation stops the labelling
    }
}
