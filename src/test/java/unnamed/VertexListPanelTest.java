package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;

import java.nio.file.Path;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A polyline's vertex list: one row a vertex with its coordinates and the length of the segment to it. */
class VertexListPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void thePolylinesVerticesAndSegmentLengthsAreListed(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Segment polyline = new Segment(null, null);
        polyline.setPoints(List.of(new Point33(0, 0, 0), new Point33(3, 0, 0), new Point33(3, 4, 0)));
        VertexListPanel panel = Gui.onEdt(() -> {
            VertexListPanel p = new VertexListPanel(new PanelContext(polyline, ValueType.VERTEX_LIST));
            p.refresh();
            return p;
        });

        TableModel rows = panel.table.getModel();
        // One row per vertex.
        assertEquals(3, rows.getRowCount());
        // Vertex numbers shown are 1-based: row index 1 reads "2".
        assertEquals("2", rows.getValueAt(1, 0));
        // The segment to vertex 2 runs from (0,0,0) to (3,0,0), length 3. The segment to vertex 3
        // runs from (3,0,0) to (3,4,0), length 4.
        assertEquals(CollectionUtil.formatLength(3, LengthUnit.METRE), rows.getValueAt(1, 2));
        assertEquals(CollectionUtil.formatLength(4, LengthUnit.METRE), rows.getValueAt(2, 2));
        // The coordinates text starts with x = 3.
        assertTrue(rows.getValueAt(2, 1).toString().startsWith(CollectionUtil.format(3.0, 3)));

        // Closing adds the segment from (3,4,0) back to (0,0,0), length 5 by 3-4-5, shown on row
        // 0.
        polyline.setClosed(true);
        Gui.onEdt(() -> panel.refresh());
        // The model fetched before the refresh is still read, so the refresh updates that model in
        // place.
        assertEquals(CollectionUtil.formatLength(5, LengthUnit.METRE), rows.getValueAt(0, 2));

        Gui.onEdt(() -> panel.table.setRowSelectionInterval(2, 2));
        // A selected row selects the vertex with the same index.
        assertEquals(2, polyline.getSelectedIndex());
    }

    @Test
    void aPanelIsMadeOnlyForAVertexList(@TempDir Path home) {
        Gui.workspace(home);
        // Any value type other than VERTEX_LIST is refused.
        assertThrows(IllegalArgumentException.class,
                () -> new VertexListPanel(new PanelContext(new Segment(null, null), ValueType.LENGTH)));
    }
}
