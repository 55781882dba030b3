package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnTreeTest {

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        Gui.closeAll();
    }

    static CurvePoint bar(Document3 document, String name, int firstDay, int lastDay) {
        CurvePoint bar = new CurvePoint(document, name);
        bar.start.set(2026, Calendar.MARCH, firstDay, 0, 0, 0);
        bar.end.set(2026, Calendar.MARCH, lastDay, 0, 0, 0);
        return bar;
    }

    /**
     * Bars linked to the same entry and overlapping in time are an overlap, shown in the overlaps'
     * tree; a bar starting after another ended, or working on another entry, is not.
     */
    @Test
    void overlapsOfBarsOnOneEntryShowInTheTree(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        TripTree trips = document.getTripTree();
        ColumnTree table = Gui.onEdt(() -> new ColumnTree(trips, new TreeModelData(trips.buildTree(), new String[] { "" }),
                new String[] { "" }, new Config(), false, 2, null, null, null, null));
        document.setLogicalTable(table);

        Segment wall = new Segment();
        wall.setName("wall", false);
        Segment floor = new Segment();
        floor.setName("floor", false);
        CurvePoint a = bar(document, "a", 1, 5);
        CurvePoint b = bar(document, "b", 3, 8);
        CurvePoint c = bar(document, "c", 6, 9);
        CurvePoint d = bar(document, "d", 2, 9);
        a.addEntry(wall, true);
        b.addEntry(wall, true);
        c.addEntry(wall, true);
        d.addEntry(floor, true);

        assertEquals(2, trips.getTrips().size());
        Item5 first = trips.getTrips().get(0);
        assertEquals(java.util.List.of(a, b), first.getSegments());
        assertSame(b.getStart(), first.getStart());
        assertEquals(a.getEnd().getTimeInMillis(), first.getEnd().getTimeInMillis());
        assertEquals(java.util.List.of(b, c), trips.getTrips().get(1).getSegments());
        assertTrue(a.isFlagged());
        assertFalse(d.isFlagged());
        assertEquals(java.util.List.of(first), trips.findTripsFor(a));

        Gui.onEdt(() -> { });
        assertEquals(2, (int) Gui.onEdt(() -> table.getRowCount()));
        Object row = ((ModelRoot) table.getPathForRow(0).getLastPathComponent()).getTransferable().getNode();
        assertSame(first, ((TripNode) row).getTrip());
    }

    /** A right click on an overlap's entry column opens the entry's menu; on its comment column, none. */
    @Test
    void aRightClickOnTheEntryOpensItsMenu(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        TripTree trips = document.getTripTree();
        ColumnTree table = Gui.onEdt(() -> new ColumnTree(trips, new TreeModelData(trips.buildTree(), new String[] { "", "", "" }),
                new String[] { "", "", "" }, new Config(), false, 2, null, null, null, null));
        document.setLogicalTable(table);
        Segment wall = new Segment();
        wall.setName("wall", false);
        Catalog catalog = Session.getOptions().getCatalog();
        catalog.getArchive(Category.DacElements).addEntry(wall);
        Session.getInstance().select(catalog.getArchive(Category.ImportedFiles));
        bar(document, "a", 1, 5).addEntry(wall, true);
        bar(document, "b", 3, 8).addEntry(wall, true);
        Gui.onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.setSize(600, 300);
            frame.setVisible(true);
        });
        Gui.waitFor(() -> table.isShowing() && table.getRowCount() == 1);

        rightClick(table, 0);
        Gui.onEdt(() -> { });
        assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);

        rightClick(table, 2);
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertSame(table, menu.getInvoker());
        assertTrue(menu.getComponentCount() > 0);
    }

    private static void rightClick(ColumnTree table, int column) throws Exception {
        Gui.onEdt(() -> {
            table.changeSelection(0, column, false, false);
            java.awt.Rectangle cell = table.getCellRect(0, column, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1,
                    true, java.awt.event.MouseEvent.BUTTON3));
        });
    }
}
