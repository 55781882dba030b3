package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

/** TreeNodeTableModel: a JXTreeTable shows each node's name and check mark. */
class TreeNodeTableModelTest {

    @Test
    void namesAndCheckMarksAreShown() throws Exception {
        TreeNode2 root = new TreeNode2("root");
        TreeNode2 child = new TreeNode2("child");
        root.add(child);
        child.setSelected(true);
        TreeNodeTableModel model = new TreeNodeTableModel(root);
        // The root has exactly one child, and a node without children is a leaf.
        assertEquals(1, model.getChildCount(root));
        assertTrue(model.isLeaf(child));
        Gui.onEdt(() -> {
            // The table is built on the event thread, as Swing requires.
            JXTreeTable table = new JXTreeTable(model);
            table.expandAll();
            assertEquals(1, table.getRowCount()); // the root row is hidden
            assertEquals("child", table.getValueAt(0, 0));
            // Column 1 shows the check mark set by setSelected.
            assertEquals(Boolean.TRUE, table.getValueAt(0, 1));
        });
    }
}
