package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point34;
import geometry.Vector2;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 4D window's overlaps' trees (ColumnTree's bars, ColumnContextTree's pages) open the menus of what is clicked. */
class ColumnContextTreeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /**
     * The window's overlaps' trees have the bar and page columns their clicks read: in the bars' overlaps (two bars
     * on one entry), a right click on the first bar opens its menu, whose edit entry makes it the chart's selected
     * bar; in the tasks' overlaps (two tasks of a page at the same time), one on the first task's page opens the
     * page's menu, whose add entry opens its waypoints dialog.
     */
    @Test
    void overlapsTreesOpenTheBarsAndPagesMenus(@TempDir Path home) throws Exception {
        LicenseEvents.licenseTypeChanged(LicenseLevel.EXPERT); // the bars' overlaps tab is the expert editions'
        MainFrame4 frame = PageActionsTest.frame(home);
        Document3 document = frame.getController();
        Segment wall = new Segment();
        wall.setName("wall", false);
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(wall);
        CurvePoint a = ColumnTreeTest.bar(document, "a", 1, 5);
        CurvePoint b = ColumnTreeTest.bar(document, "b", 3, 8);
        document.getCurves().put("a", a);
        document.getCurves().put("b", b);
        Gui.onEdt(() -> {
            a.addEntry(wall, true);
            b.addEntry(wall, true);
        });
        ColumnTree bars = Gui.find(frame.getContentPane(), ColumnTree.class);
        Gui.onEdt(() -> bars.showTab(frame));
        Gui.waitFor(() -> bars.isShowing() && bars.getRowCount() == 1);
        JPopupMenu barMenu = ActionMenuBuilderTest.rightClick(bars, 0, 1);
        Gui.onEdt(() -> ActionMenuBuilderTest.items(barMenu).get(3).doClick());
        assertTrue(a.isSelected());

        Budget2 path = new Budget2();
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 10_000, "");
        PageNode page = new PageNode(document.nextId(), "", "", 0L, null);
        page.getProjectEvent().getStartTime().setTimeInMillis(0);
        for (long offset : new long[] { 0, 5_000 }) {
            Task3 task = new Task3(page);
            task.setSchedule(path);
            task.setOffset(offset);
            page.addItem(task);
        }
        Gui.onEdt(() -> document.addSequence(page));
        ColumnContextTree tasks = Gui.find(frame.getContentPane(), ColumnContextTree.class);
        Gui.onEdt(() -> tasks.showTab(frame));
        Gui.waitFor(() -> tasks.isShowing() && tasks.getRowCount() > 0);
        Gui.onEdt(() -> { // a right click below the rows, none selected, opens nothing
            tasks.clearSelection();
            tasks.dispatchEvent(new MouseEvent(tasks, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, tasks.getRowCount() * tasks.getRowHeight() + 5, 1, true, MouseEvent.BUTTON3));
        });
        JPopupMenu pageMenu = ActionMenuBuilderTest.rightClick(tasks, tasks.getRowCount() - 1, 1);
        SwingUtilities.invokeLater(() -> ActionMenuBuilderTest.items(pageMenu).get(5).doClick());
        assertSame(page, Gui.showing(CameraPointDialog.class).sequence);
    }
}
