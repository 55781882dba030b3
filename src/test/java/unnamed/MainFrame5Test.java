package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point33;
import geometry.Transform;

/**
 * The shape-catalog window the workspace opens: shapes imported with its open button join the catalog, its tabs list
 * them by their filters; the shape of a selected row shows in the 3D scene view, which looks at it, and its detail rows.
 */
class MainFrame5Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // The feature switch is global, so it is turned off after each test.
        Feature.PLATINE_DETECTION.setEnabled(false);
    }

    @Test
    void importedShapesShowInTheTabsAndTheSelectedOneInTheSceneView(@TempDir Path home) throws Exception {
        Feature.PLATINE_DETECTION.setEnabled(true); // the licence feature the window's file buttons are enabled by
        Gui.workspace(home);
        MainFrame5 frame = Gui.showing(MainFrame5.class); // opened by the workspace beside its main window
        List<DataTable> tabs = Gui.findAll(frame.getContentPane(), DataTable.class);
        // The window holds six tabs, all empty before any import.
        assertEquals(6, tabs.size());
        assertEquals(0, tabs.get(0).getRowCount());

        QuadPanel plain = new QuadPanel();
        Transform placed = new Transform();
        placed.setIdentity();
        // The translation (5, 6, 7) is the point the camera is later checked to look at.
        placed.setTranslation(new org.jogamp.vecmath.Vector3d(5, 6, 7));
        plain.setTransform(placed);
        QuadPanel other = new QuadPanel();
        // The archive, without a workspace, serves only to write the file imported below.
        Archive shapes = new Archive((Workspace) null);
        shapes.addEntry(plain);
        shapes.addEntry(other);
        File file = home.resolve("shapes.").toFile(); // the window's file extensions are blank: it takes a blank one
        shapes.saveTo(file.toPath());

        JButton open = Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .filter(b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof OpenAction2).findFirst().orElseThrow();
        SwingUtilities.invokeLater(open::doClick);
        // The click was queued, so Gui.showing waits for the chooser dialog to appear.
        JDialog chooser = Gui.showing(JDialog.class);
        Gui.onEdt(() -> {
            JFileChooser files = Gui.find(chooser, JFileChooser.class);
            files.setSelectedFiles(new File[] {file});
            files.approveSelection();
        });
        // The import report is disposed so it cannot be mistaken for a later dialog.
        TextDisplayDialog report = Gui.showing(TextDisplayDialog.class); // what the import did
        Gui.onEdt(report::dispose);

        DataTable first = tabs.get(0);  // a tab by kind (the blank kind)
        DataTable byCategory = tabs.get(4); // a tab by category (the blank category)
        // The import fills the tabs later, so their rows are waited for.
        Gui.waitFor(() -> first.getRowCount() == 2 && byCategory.getRowCount() == 2);
        assertEquals(0, tabs.get(3).getRowCount()); // the tab of matched pairs: neither has the pair's attribute

        SceneView scene = Gui.find(frame.getContentPane(), SceneView.class);
        DetailPanel details = Gui.find(frame.getContentPane(), DetailPanel.class);
        assertTrue(Gui.findAll(details, JLabel.class).isEmpty()); // no rows without a selected shape
        // The scene must be live before a row is selected, or the selection would not be checked
        // against a built scene.
        Gui.waitFor(() -> scene.getCanvas().isShowing() && scene.getSceneBuilder().isLive()); // its scene is in the 3D universe
        Gui.onEdt(() -> first.setRowSelectionInterval(0, 0));
        Gui.waitFor(() -> scene.getSelected() instanceof QuadPanel);
        BaseShape shown = (BaseShape) scene.getSelected();
        assertSame(shown, frame.getCurrentItem());
        Point33 eye = scene.getCamera().getEyePosition(null);
        assertEquals(10.0, eye.distance(new Point33(5, 6, 7)), 1e-6); // the camera looks at the shape from its frame's distance

        // A detail row shows the shape's type after a leading space.
        Gui.waitFor(() -> Gui.findAll(details, JLabel.class).stream().anyMatch(l -> (" " + shown.getType()).equals(l.getText())));
    }
}
