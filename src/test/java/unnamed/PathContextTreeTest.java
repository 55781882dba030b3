package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Point34;
import geometry.Vector2;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathContextTreeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A path added to the schedule document shows in the paths' tree, its waypoints under it. */
    @Test
    void pathsOfTheDocumentShowInTheTree(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        TreeRoot root = document.getTreeRoot();
        PathContextTree tree = Gui.onEdt(() -> new PathContextTree(root, new TreeModelData(root.flatten(), new String[] { "" }),
                new String[] { "" }, new Config(), false, 2, null, null, null, null));
        root.addListener(tree);
        assertEquals(0, tree.getRowCount());

        Budget2 path = new Budget2();
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 1000, "");
        path.addTransition(1, new Vector2(0, 1, 0), 0, new Vector2(0, 0, 1), new Point34(), 1000, "");
        document.addPath(path);
        Gui.onEdt(() -> { });
        Gui.onEdt(() -> tree.expandAll());
        assertEquals(3, tree.getRowCount());
        Object first = ((ModelRoot) tree.getPathForRow(0).getLastPathComponent()).getTransferable().getNode();
        assertSame(path, ((TreeNode6) first).getNode());
        assertSame(path.getItems().get(1), ((ModelRoot) tree.getPathForRow(2).getLastPathComponent()).getTransferable().getNode());
    }
}
