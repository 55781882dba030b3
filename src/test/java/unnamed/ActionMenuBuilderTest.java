package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Point34;
import geometry.Vector2;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menus of the 4D window's trees: a path's, a task's and a page's, and an entry of each run. */
class ActionMenuBuilderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /**
     * Behind the licence check: a right click on the path in the paths' tree opens the path's menu, whose first entry
     * shows its waypoints; on a task in the tasks' tree, the task's menu, whose edit entry opens its dates; on a page in
     * the overlaps' tree, the page's menu, whose add entry opens the page's waypoints dialog.
     */
    @Test
    void treesOpenTheirMenusAndRunTheirEntries(@TempDir Path home) throws Exception {
        MainFrame4 frame = PageActionsTest.frame(home);
        Document3 document = frame.getController();
        Budget2 path = new Budget2();
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 10_000, "");
        ObjectPropertiesPanelTest.addBodyAndPath(AppContext3.getInstance(), frame, path);

        PathContextTree paths = Gui.find(frame.getContentPane(), PathContextTree.class);
        Gui.onEdt(() -> paths.showTab(frame));
        Gui.waitFor(() -> paths.isShowing() && paths.getRowCount() > 0);
        JPopupMenu pathMenu = rightClick(paths, 0, 0);
        assertEquals(ActionMenuBuilder.buildClipboardActions(new MouseContext(paths, path), AppContext3.getInstance()).size(),
                items(pathMenu).size());
        Gui.onEdt(() -> items(pathMenu).get(0).doClick());
        assertEquals(path.getItems().size(), Gui.showing(WaypointTableFrame.class).table.getRowCount());

        PageNode page = new PageNode(document.nextId(), "", "", 0L, null);
        page.getProjectEvent().getStartTime().setTimeInMillis(0);
        for (long offset : new long[] { 0, 5_000 }) {
            Task3 task = new Task3(page);
            task.setSchedule(path);
            task.setOffset(offset);
            page.addItem(task);
        }
        Gui.onEdt(() -> document.addSequence(page));

        NodeSelectTree tasks = frame.getEighthTable();
        Gui.onEdt(() -> tasks.showTab(frame));
        Gui.waitFor(() -> tasks.isShowing() && tasks.getRowCount() > 0);
        JPopupMenu taskMenu = rightClick(tasks, 0, 0);
        Gui.onEdt(() -> items(taskMenu).get(4).doClick()); // the task's dates
        Gui.showing(TimelineDialog.class);

        ColumnContextTree overlaps = Gui.onEdt(() -> {
            SlotModel slots = document.getSlotModel();
            ColumnContextTree tree = new ColumnContextTree(slots, new TreeModelData(slots.buildTree(),
                    new String[] { "", "", "", "", "" }), new String[] { "", "", "", "", "" }, new Config(), false, 1, null, null, null, null);
            tree.refresh();
            JFrame window = new JFrame();
            window.add(new JScrollPane(tree));
            window.setSize(600, 300);
            window.setVisible(true);
            return tree;
        });
        Gui.waitFor(() -> overlaps.isShowing() && overlaps.getRowCount() > 0);
        int row = 0;
        while (((SlotNode) ((ModelRoot) overlaps.getPathForRow(row).getLastPathComponent()).getTransferable().getNode())
                .getSlot().getItems().get(0).getPage() != page) {
            row++;
        }
        JPopupMenu pageMenu = rightClick(overlaps, row, 1);
        SwingUtilities.invokeLater(() -> items(pageMenu).get(5).doClick());
        assertSame(page, Gui.showing(CameraPointDialog.class).sequence);
    }

    static List<JMenuItem> items(JPopupMenu menu) {
        return Gui.findAll(menu, JMenuItem.class);
    }

    /** A right click on the cell; answers the menu it opened. */
    static JPopupMenu rightClick(BaseTree tree, int row, int column) throws Exception {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        Gui.onEdt(() -> {
            tree.changeSelection(row, column, false, false);
            Rectangle cell = tree.getCellRect(row, column, true);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }
}
