package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point34;
import geometry.Vector2;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menus of the 4D window's trees: a path's and a task's, and an entry of each run. */
class ActionMenuBuilderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // Clears the recorded licence so that the next test starts without one.
        LicenseEvents.record(null);
    }

    /**
     * Behind the licence check (a standard edition: the tasks' tab is the standard editions'): a right click on the
     * path in the 4D window's paths' tree opens the path's menu, whose first entry shows its waypoints; on a task in
     * the tasks' tree, the task's menu, whose edit entry opens the task's dates.
     */
    @Test
    void treesOpenTheirMenusAndRunTheirEntries(@TempDir Path home) throws Exception {
        LicenseEvents.licenseTypeChanged(LicenseLevel.STANDARD);
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Document3 document = frame.getController();
        Budget2 path = new Budget2();
        // Two waypoints, so the viewer lists two rows.
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 10_000, "");
        path.addTransition(1, new Vector2(0, 1, 0), 0, new Vector2(0, 0, 1), new Point34(), 10_000, "");
        // Added on the EDT, since the trees update from the document.
        Gui.onEdt(() -> document.addPath(path));

        PathContextTree paths = Gui.find(frame.getContentPane(), PathContextTree.class);
        Gui.onEdt(() -> paths.showTab(frame));
        // Waits until the tree shows a row; a click before then would hit no cell.
        Gui.waitFor(() -> paths.isShowing() && paths.getRowCount() > 0);
        JPopupMenu pathMenu = rightClick(paths, 0, 0);
        Gui.onEdt(() -> items(pathMenu).get(0).doClick()); // the path's viewer
        assertEquals(2, Gui.showing(WaypointTableFrame.class).table.getRowCount());

        PageNode page = new PageNode(document.nextId(), "", "", 0L, null);
        Task3 task = new Task3(page);
        task.setName("Lift");
        task.setSchedule(path);
        page.addItem(task);
        Gui.onEdt(() -> document.addSequence(page));

        NodeSelectTree tasks = frame.getEighthTable();
        Gui.onEdt(() -> tasks.showTab(frame));
        Gui.waitFor(() -> tasks.isShowing() && tasks.getRowCount() > 0);
        JPopupMenu taskMenu = rightClick(tasks, 0, 0);
        // Entry 4 is the task's edit entry. Its dialog is titled with the task's name.
        Gui.onEdt(() -> items(taskMenu).get(4).doClick()); // the task's dates
        assertEquals("Lift", Gui.showing(TimelineDialog.class).getTitle());
    }

    static List<JMenuItem> items(JPopupMenu menu) {
        return Gui.findAll(menu, JMenuItem.class);
    }

    /** A right click on the cell; answers the menu it opened. */
    static JPopupMenu rightClick(BaseTree tree, int row, int column) throws Exception {
        // Clears any menu left open, so the selected path read after the click belongs to the new
        // menu.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        Gui.onEdt(() -> {
            tree.changeSelection(row, column, false, false);
            Rectangle cell = tree.getCellRect(row, column, true);
            // A press with button 3 marked as popup trigger, 5 px inside the cell's corner,
            // dispatched on the EDT.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        // Element 0 of the selected path is the popup menu just opened.
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }
}
