package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point33;
import geometry.Transform;

/**
 * The shape-catalog window the workspace opens: its tabs list the catalog's shapes by their
 * filters; the shape of a selected row shows in the 3D scene view, which looks at it, and its detail rows.
 */
class MainFrame5Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void tabsFilterTheShapesAndTheSelectedOneShowsInTheSceneView(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class); // opened by the workspace beside its main window
        List<DataTable> tabs = Gui.findAll(frame.getContentPane(), DataTable.class);
        assertEquals(6, tabs.size());

        QuadPanel plain = new QuadPanel();
        plain.setName("panel-1", false);
        Transform placed = new Transform();
        placed.setIdentity();
        placed.setTranslation(new org.jogamp.vecmath.Vector3d(5, 6, 7));
        plain.setTransform(placed);
        QuadPanel kinded = new QuadPanel();
        kinded.setName("panel-2", false);
        kinded.setKind("frame");
        Directory folder = Session.getOptions().getCatalog().getArchive(Category.DacElements).getRoot();
        Gui.onEdt(() -> {
            folder.getArchive().addEntry(plain);
            folder.getArchive().addEntry(kinded);
            folder.getEvents().fire(EventType.ITEM_ADDED, folder, false, kinded); // as the makers of shapes announce them
        });

        DataTable first = tabs.get(0);  // a tab by kind: the blank kind only
        DataTable byCategory = tabs.get(4); // a tab by category: both
        Gui.waitFor(() -> first.getRowCount() == 1 && byCategory.getRowCount() == 2);
        assertEquals(0, tabs.get(3).getRowCount()); // the tab of matched pairs: neither has the pair's attribute

        SceneView scene = Gui.find(frame.getContentPane(), SceneView.class);
        DetailPanel details = Gui.find(frame.getContentPane(), DetailPanel.class);
        assertTrue(Gui.findAll(details, JLabel.class).isEmpty()); // no rows without a selected shape
        Gui.waitFor(() -> scene.getCanvas().isShowing() && scene.getSceneBuilder().isLive()); // its scene is in the 3D universe
        Gui.onEdt(() -> first.setRowSelectionInterval(0, 0));
        Gui.waitFor(() -> scene.getSelected() == plain);
        assertSame(plain, frame.getCurrentItem());
        Point33 eye = scene.getCamera().getEyePosition(null);
        assertEquals(10.0, eye.distance(new Point33(5, 6, 7)), 1e-6); // the camera looks at the shape from its frame's distance

        Gui.waitFor(() -> Gui.findAll(details, JLabel.class).stream().anyMatch(l -> (" " + plain.getType()).equals(l.getText())));
    }
}
