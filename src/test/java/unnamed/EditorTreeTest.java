package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 4D window's editor of bars, run from a bar's menu. */
class EditorTreeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /**
     * A right click on a bar of an overlap opens the bar's menu; its edit entry makes it the chart's selected bar, the
     * other bar no longer is.
     */
    @Test
    void aBarsMenuSelectsItInTheChart(@TempDir Path home) throws Exception {
        MainFrame4 frame = PageActionsTest.frame(home);
        Document3 document = frame.getController();
        Segment wall = new Segment();
        wall.setName("wall", false);
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(wall);
        CurvePoint a = ColumnTreeTest.bar(document, "a", 1, 5);
        CurvePoint b = ColumnTreeTest.bar(document, "b", 3, 8);
        document.getCurves().put("a", a);
        document.getCurves().put("b", b);
        a.addEntry(wall, true);
        b.addEntry(wall, true);
        TripTree trips = document.getTripTree();
        ColumnTree overlaps = Gui.onEdt(() -> {
            ColumnTree tree = new ColumnTree(trips, new TreeModelData(trips.buildTree(), new String[] { "", "", "" }),
                    new String[] { "", "", "" }, new Config(), false, 2, null, null, null, null);
            JFrame window = new JFrame();
            window.add(new JScrollPane(tree));
            window.setSize(600, 300);
            window.setVisible(true);
            return tree;
        });
        document.setLogicalTable(overlaps);
        Gui.onEdt(() -> overlaps.refresh());
        Gui.waitFor(() -> overlaps.isShowing() && overlaps.getRowCount() == 1);
        Gui.onEdt(() -> b.selected = true);

        JPopupMenu menu = ActionMenuBuilderTest.rightClick(overlaps, 0, 1);
        Gui.onEdt(() -> ActionMenuBuilderTest.items(menu).get(3).doClick());
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
    }

}
