package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Export records of a workspace: grouped by their reference, built into a tree, each written as a delimited line. */
class RecordGroupTest {

    @Test
    void groupsRecordsAndBuildsTree() {
        Reference walls = new Reference("W", "Walls");
        ExportRecord a = new ExportRecord("a", "first", "1", walls);
        ExportRecord b = new ExportRecord("b", "second", "2", new Reference("D", "Doors"));
        RecordGroup group = new RecordGroup(null);
        group.setRecords(List.of(a, b));
        assertEquals(List.of(a), group.findRecords(walls));
        TreeNode3 tree = group.toTree();
        assertEquals(2, tree.getChildren().size());
        TreeNode5 node = group.getChildren().get(0);
        node.addChild(b);
        TreeNode3 sub = node.buildTree(true);
        assertSame(node, sub.getItem().getNode());
        assertSame(b, ((TreeNode5) sub.getChildren().get(0).getItem().getNode()).getValue());
    }

    @Test
    void writesRecordLine() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ExportRecord("a", "first", "1", new Reference("W", "Walls")).writeTo(new DataOutputStream(bytes));
        assertEquals("a;W;Walls;first;1;\n", bytes.toString());
    }
}
