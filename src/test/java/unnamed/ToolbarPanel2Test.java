package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Point34;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The drawing tool bar of a POV window's tool strip: a tool chosen on it runs in the session, and the points picked make its drawing. */
class ToolbarPanel2Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // The feature flag is global; switching it off keeps it from leaking into later tests.
        Feature.ObjectConstruction.setEnabled(false);
    }

    /**
     * Clicks the tool's button, feeds each pick to the running tool as a mouse click, and returns
     * what the tool made.
     */
    private static Object draw(SplitButtonPanel group, int tool, Point33... picks) throws Exception {
        Gui.onEdt(() -> group.items.get(tool).build().doClick());
        BaseTool running = Session.getInstance().getTool();
        for (Point33 p : picks) {
            // Every pick has to be accepted by the tool.
            assertTrue(running.submit(new Group2(p, EventType.MOUSE_CLICK)));
        }
        return running.getResult();
    }

    @Test
    void theToolsChosenOnTheBarDrawInTheProject(@TempDir Path home) throws Exception {
        Feature.ObjectConstruction.setEnabled(true); // the licence's feature: ToolPanel shows the drawing bar only with it
        AppContext3 workspace = Gui.workspace(home);
        // the bar is in the tool strip of a POV window opened while no project is open (closed by the project bar's close)
        ScanToolBar projectBar = ScanToolBarTest.barOfAPovWindow(workspace, home, "station 1", ScanToolBar.class);
        Gui.onEdt(() -> Gui.findAll(projectBar, JButton.class).get(1).doClick());
        ToolbarPanel2 bar = ScanToolBarTest.barOfAPovWindow(workspace, home, "station 2", ToolbarPanel2.class);
        List<SplitButtonPanel> groups = Gui.findAll(bar, SplitButtonPanel.class);
        // Three groups of 6, 4 and 4 tools; the indices used below depend on this layout.
        assertEquals(List.of(6, 4, 4), groups.stream().map(g -> g.items.size()).toList());

        // Tool 3 draws a closed rectangle from two corners: its third point takes x and y from the
        // second pick and z from the first.
        Segment rectangle = assertInstanceOf(Segment.class, draw(groups.get(0), 3, new Point33(0, 0, 1), new Point33(2, 1, 5)));
        assertTrue(rectangle.isClosed());
        assertEquals(new Point34(2, 1, 1), rectangle.getPoint(2, false));
        Segment circle = assertInstanceOf(Segment.class, draw(groups.get(0), 4, new Point33(0, 0, 0), new Point33(3, 4, 0)));
        // Tool 4 draws a circle from its centre and one point on it; radius 5 from (3, 4) gives a
        // length of about 31.42, within 0.05.
        assertEquals(2 * Math.PI * 5, circle.getLength(false), 0.05);
        List<Entry> drawn = Catalog.getDefault().getArchive(true).getEntries();
        assertTrue(drawn.containsAll(List.of(rectangle, circle)));

        // the fill tool takes the closed rectangle: it becomes a solid face, kept in its copy
        Gui.onEdt(() -> groups.get(1).items.get(1).build().doClick());
        // Index 1 of the second group is the fill tool.
        assertTrue(Session.getInstance().getTool().submit(rectangle));
        assertTrue(((Segment) Catalog.copy(rectangle, "copy")).solid);

        // the eraser takes the circle out of the project
        Gui.onEdt(() -> groups.get(0).items.get(1).build().doClick());
        assertTrue(Session.getInstance().getTool().submit(circle));
        assertFalse(Catalog.getDefault().getArchive(true).getEntries().contains(circle));
        // Once the circle is erased, the eraser ends and no tool is left running.
        assertNull(Session.getInstance().getTool());
    }
}
