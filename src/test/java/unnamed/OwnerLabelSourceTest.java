package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OwnerLabelSourceTest {

    private static CurvePoint bar(Document3 document, String name, int firstDay, int lastDay) {
        CurvePoint bar = new CurvePoint(document, name);
        bar.start.set(2026, Calendar.MARCH, firstDay, 0, 0, 0);
        bar.end.set(2026, Calendar.MARCH, lastDay, 0, 0, 0);
        return bar;
    }

    /** The chart's text tells each overlap of its schedule's bars, in order; with none it is empty. */
    @Test
    void theChartDescribesItsOverlaps(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        LabelSource chart = new OwnerLabelSource(new Owner(document));
        assertEquals("", chart.describe());

        Segment wall = new Segment();
        wall.setName("wall", false);
        // Days 1–5, 3–8 and 6–9. a and b overlap on days 3–5, and b and c on days 6–8. a and c
        // never meet, which gives two trips.
        bar(document, "a", 1, 5).addEntry(wall, true);
        bar(document, "b", 3, 8).addEntry(wall, true);
        bar(document, "c", 6, 9).addEntry(wall, true);

        java.util.List<Item5> trips = document.getTripTree().getTrips();
        assertEquals(2, trips.size());
        // The chart's text is the trips' descriptions joined in order, with no separator.
        assertEquals(trips.get(0).describe() + trips.get(1).describe(), chart.describe());
    }
}
