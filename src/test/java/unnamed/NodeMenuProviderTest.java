package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An entry's menu in the group browser: a layer made of the entry, its points imported from a cloud file the user picks. */
class NodeMenuProviderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theLayerEntryImportsAPickedCloudOverTheEntrysVolume(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path xyz = home.resolve("scan.xyz");
        // Two points lie inside the room's box from 0 to 3 on each axis; (9, 9, 9) lies outside.
        // The first line has a fourth value.
        Files.write(xyz, List.of("1 1 1 0.5", "2 1.5 1", "9 9 9 1"));
        Match room = new Match(workspace, Session.getOptions());
        room.setBounds(new Entity(new Point3d(0, 0, 0), new Point3d(3, 3, 3)));
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(room);
        GroupTreeTable tree = SelectionMenuProviderTest.browser(workspace, List.of(room));

        List<JMenuItem> items = Gui.onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(tree));
            frame.setSize(400, 300);
            frame.setVisible(true);
            // validate lays the tree out so that getCellRect gives real bounds before the press.
            frame.validate();
            // The press goes 2 pixels inside the selected row's first cell and is flagged as the
            // popup trigger.
            Rectangle row = tree.getCellRect(tree.getSelectedRow(), 0, true);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
            return Gui.findAll((JPopupMenu) path[0], JMenuItem.class);
        });
        // The click opens a file chooser dialog; with invokeLater, this thread stays free to find
        // and answer it.
        SwingUtilities.invokeLater(() -> items.get(items.size() - 1).doClick()); // the layer entry, last of the entry's menu

        JDialog chooser = Gui.showing(JDialog.class);
        Gui.onEdt(() -> {
            JFileChooser files = Gui.find(chooser, JFileChooser.class);
            files.setSelectedFile(xyz.toFile());
            files.approveSelection();
        });
        ImportedPointCloud cloud = (ImportedPointCloud) Workspace.getCurrentProject().getEntries().stream()
                .filter(ImportedPointCloud.class::isInstance).findFirst().orElseThrow();
        // The import finishes after the chooser closes, so the test waits for it.
        Gui.waitFor(cloud::hasImportedFile);
        assertEquals(2, cloud.getNumPoints()); // the point outside the room's box (and its margin) is left out
    }
}
