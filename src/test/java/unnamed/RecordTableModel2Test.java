package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** RecordTableModel2: rows of items, the title column first, then the kind, then the items' own column values. */
class RecordTableModel2Test {

    @Test
    void rowsShowTitleKindAndColumnValues() {
        Archive site = new Archive((OwnerInfo) null);
        site.setName("site", false);
        site.setLabel("Site");
        RecordTableModel2 model = new RecordTableModel2(List.of(site), Stream.of(ItemField.NAME));
        // Three columns: the title, the kind, and one for the single field, NAME.
        assertEquals(3, model.getColumnCount());
        // The title column shows the label "Site"; the name column shows "site".
        assertEquals("Site", model.getValueAt(0, 0));
        assertEquals(site.getType(), model.getValueAt(0, 1));
        assertEquals("site", model.getValueAt(0, 2));
        // An array, so the listener lambda can write to it; it stays -1 until an event arrives.
        int[] inserted = {-1};
        model.addTableModelListener(e -> inserted[0] = e.getFirstRow());
        model.addRow(new ShapeGroup());
        // The new row is appended at index 1, after the existing row 0.
        assertEquals(1, inserted[0]);
        assertEquals(2, model.getRowCount());
    }
}
