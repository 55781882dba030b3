package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cloud segmentation entries of a 3D view's context menu: over a scanned project, its switch makes the results combine as a union. */
class MenuBuilder2Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // The combine mode lives in Mesh's static predicates, so the UNION set by the test would
        // carry into later tests without this reset.
        Mesh.getPredicates().setCombineMode(CombineMode.INTERSECTION);
    }

    /** The 3D preview of the shape-catalog window, shown (its tab chosen) with the window in front. */
    static Selection preview() throws Exception {
        MainFrame5 frame = Gui.showing(MainFrame5.class);
        Selection view = Gui.find(frame.getContentPane(), Selection.class);
        Gui.onEdt(() -> {
            ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, view)).setSelectedComponent(view);
            frame.toFront();
        });
        // getLocationOnScreen throws unless the canvas is showing, so the tab must be visible
        // first.
        Gui.waitFor(view.getCapturable()::isShowing);
        return view;
    }

    /** Puts the pointer on the middle of the view and right-clicks there; answers the sub menus of the context menu shown. */
    static List<JMenu> rightClick(Selection view) throws Exception {
        Component canvas = view.getCapturable();
        Point middle = Gui.onEdt(() -> new Point(canvas.getWidth() / 2, canvas.getHeight() / 2));
        Point onScreen = Gui.onEdt(() -> canvas.getLocationOnScreen());
        // The real pointer is moved because a dispatched event does not move it; the test waits
        // until the view reports the pointer inside it.
        new Robot().mouseMove(onScreen.x + middle.x, onScreen.y + middle.y);
        Gui.waitFor(() -> view.getMousePosition() != null);
        return Gui.onEdt(() -> {
            // The last argument marks the press as the popup trigger, so the canvas opens its
            // context menu.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, middle.x, middle.y, 1, true, MouseEvent.BUTTON3));
            // A shown popup menu is the first element of the selected path.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
            return Gui.findAll((JPopupMenu) path[0], JMenu.class);
        });
    }

    @Test
    void theViewsMenuSwitchesHowTheResultsCombine(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path file = home.resolve("scan.xyz");
        Files.write(file, List.of("0 0 0", "1 0 0", "0 1 0", "0 0 1", "1 1 1"));
        FileModel scan = new FileModel(Session.getOptions(), file);
        scan.load();
        // Attaching the loaded scan gives the project the point cloud that the segmentation
        // entries need.
        new SceneModel(Session.getOptions(), null, null).attach(scan); // the project's point cloud

        List<JMenu> menus = rightClick(preview());
        assertEquals(2, menus.size()); // the segmentation entries, then the storage entries
        JCheckBoxMenuItem union = Gui.findAll(menus.get(0).getPopupMenu(), JCheckBoxMenuItem.class).get(0);
        // The entry starts unselected, matching the INTERSECTION mode that close() restores.
        assertFalse(union.isSelected());
        Gui.onEdt(() -> union.doClick());
        assertEquals(CombineMode.UNION, Mesh.getPredicates().getCombineMode());
    }
}
