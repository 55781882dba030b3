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

    /** A path added to the 4D window's schedule document shows in the window's paths' tree, its waypoints under it. */
    @Test
    void pathsOfTheDocumentShowInTheTree(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        PathContextTree tree = Gui.find(frame.getContentPane(), PathContextTree.class);
        // A fresh workspace's schedule document holds no paths, so the tree has no rows.
        assertEquals(0, (int) Gui.onEdt(tree::getRowCount));

        Budget2 path = new Budget2();
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 1000, "");
        path.addTransition(1, new Vector2(0, 1, 0), 0, new Vector2(0, 0, 1), new Point34(), 1000, "");
        Gui.onEdt(() -> frame.getController().addPath(path));
        // Waypoints are rows only once their path's node is expanded.
        Gui.onEdt(() -> tree.expandAll());
        // One path row plus its two waypoints gives 3 rows.
        assertEquals(3, (int) Gui.onEdt(tree::getRowCount));
        // Row 0 is the path. Its node is wrapped in a TreeNode6 whose getNode gives back the path
        // itself.
        Object first = ((ModelRoot) tree.getPathForRow(0).getLastPathComponent()).getTransferable().getNode();
        assertSame(path, ((TreeNode6) first).getNode());
        // Row 1 is the first waypoint and row 2 the second, in the order they were added.
        assertSame(path.getItems().get(1), ((ModelRoot) tree.getPathForRow(2).getLastPathComponent()).getTransferable().getNode());
    }
}
