package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColumnTreeTest {

    @AfterEach
    void close() throws Exception {
        // Undoes the expert licence level the test sets, so the next test does not inherit it.
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /**
     * A bar over days of March 2026 at midnight, from firstDay to lastDay.
     */
    static CurvePoint bar(Document3 document, String name, int firstDay, int lastDay) {
        CurvePoint bar = new CurvePoint(document, name);
        bar.start.set(2026, Calendar.MARCH, firstDay, 0, 0, 0);
        bar.end.set(2026, Calendar.MARCH, lastDay, 0, 0, 0);
        return bar;
    }

    /**
     * Behind the licence check, in the 4D window (its overlaps' tab is an expert edition's): bars linked to the same
     * entry and overlapping in time are an overlap, shown in the window's overlaps' tree; a bar starting after another
     * ended, or working on another entry, is not.
     */
    @Test
    void overlapsOfBarsOnOneEntryShowInTheTree(@TempDir Path home) throws Exception {
        LicenseEvents.licenseTypeChanged(LicenseLevel.EXPERT);
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Document3 document = frame.getController();
        ColumnTree table = Gui.find(frame.getContentPane(), ColumnTree.class);

        Segment wall = new Segment();
        wall.setName("wall", false);
        Segment floor = new Segment();
        floor.setName("floor", false);
        // Overlaps in time: a with b on days 3 to 5, b with c on days 6 to 8; c starts after a
        // ends, and d shares the days but not the entry.
        CurvePoint a = bar(document, "a", 1, 5);
        CurvePoint b = bar(document, "b", 3, 8);
        CurvePoint c = bar(document, "c", 6, 9);
        CurvePoint d = bar(document, "d", 2, 9);
        // The entries are added on the event thread.
        Gui.onEdt(() -> {
            a.addEntry(wall, true);
            b.addEntry(wall, true);
            c.addEntry(wall, true);
            d.addEntry(floor, true);
        });

        TripTree trips = document.getTripTree();
        assertEquals(2, trips.getTrips().size());
        Item5 first = trips.getTrips().get(0);
        assertEquals(List.of(a, b), first.getSegments());
        // The overlap of a and b runs from b's start (day 3) to a's end (day 5); it holds b's own
        // start Calendar, and only a time equal to a's end.
        assertSame(b.getStart(), first.getStart());
        assertEquals(a.getEnd().getTimeInMillis(), first.getEnd().getTimeInMillis());
        assertEquals(List.of(b, c), trips.getTrips().get(1).getSegments());
        // A bar in an overlap is flagged; d, alone on its entry, is not.
        assertTrue(a.isFlagged());
        assertFalse(d.isFlagged());
        assertEquals(List.of(first), trips.findTripsFor(a));

        Gui.onEdt(() -> table.showTab(frame));
        // The tree fills after the tab is shown, so the test waits for both overlaps.
        Gui.waitFor(() -> table.isShowing() && table.getRowCount() == 2);
        Object row = ((ModelRoot) table.getPathForRow(0).getLastPathComponent()).getTransferable().getNode();
        assertSame(first, ((TripNode) row).getTrip());
    }
}
