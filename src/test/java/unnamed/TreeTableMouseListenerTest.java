package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Transform;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeTableMouseListenerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Presses at the centre of the column-1 (check) cell. Only MOUSE_PRESSED is sent, so the
     * listener acts on the press.
     */
    private static void clickCheck(JXTreeTable table, int row) throws Exception {
        Gui.onEdt(() -> {
            java.awt.Rectangle cell = table.getCellRect(row, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    (int) cell.getCenterX(), (int) cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A bar's check box links it to the page (and the page to it); clicked again, it unlinks them. */
    @Test
    void aBarIsLinkedToThePageByItsCheckBox(@TempDir Path home) throws Exception {
        // The page is added to the document so the listener can link entries to it.
        Document3 document = new Document3(Gui.workspace(home));
        PageNode page = new PageNode(1, "", "", 0L, new Transform());
        document.addSequence(page);
        CurvePoint pour = new CurvePoint(document, "pour");
        CurvePoint cure = new CurvePoint(document, "cure");
        TreeNode2 root = new TreeNode2("");
        root.add(new TreeNode2(pour));
        root.add(new TreeNode2(cure));

        JXTreeTable table = Gui.onEdt(() -> {
            JXTreeTable t = new JXTreeTable(new TreeNodeTableModel(root));
            ViewHost host = new ViewHost("");
            host.add(new JScrollPane(t));
            t.addMouseListener(new TreeTableMouseListener(t, page, document, null, host));
            // Packed and shown so rows have real cell rectangles to aim the press at.
            host.pack();
            host.setVisible(true);
            return t;
        });
        // The root row is hidden, leaving one row per curve point.
        assertEquals(2, table.getRowCount());

        clickCheck(table, 1);
        // Linking is recorded on both sides: the page's entry and the point's pages.
        assertSame(cure, page.getEntry());
        assertEquals(List.of(page), cure.getPages());
        assertEquals(true, table.getValueAt(1, 1));
        // Only the pressed row is ticked.
        assertEquals(false, table.getValueAt(0, 1));

        // A second press on the same box undoes both sides of the link.
        clickCheck(table, 1);
        assertNull(page.getEntry());
        assertEquals(List.of(), cure.getPages());
        assertEquals(false, table.getValueAt(1, 1));
    }
}
