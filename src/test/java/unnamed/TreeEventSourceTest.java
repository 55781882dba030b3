package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeEventSourceTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The tasks of a sequence added to the schedule document make the tasks' tree, a node a task. */
    @Test
    void tasksOfTheDocumentMakeTheTaskTree(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        Document3 document = new Document3(workspace);
        TreeEventSource tasks = document.getPropertySource();
        // A document with no sequence gives a tree with no task nodes.
        assertEquals(0, tasks.snapshot().getChildren().size());

        CameraSequence sequence = PlaybackClockTest.sequence(view);
        sequence.addItem(new Task3(sequence));
        document.addSequence(sequence);
        List<TreeNode3> nodes = tasks.snapshot().getChildren();
        // Two nodes: the element the sequence already holds and the added task.
        assertEquals(2, nodes.size());
        for (int i = 0; i < 2; i++) {
            // Node i wraps element i, so the tree keeps the sequence's order.
            TreeNode7 node = (TreeNode7) nodes.get(i).getItem().getNode();
            assertSame(sequence.getElements().get(i), node.getData());
        }
        // a task removed from the tree leaves the other
        TreeNode7 root = (TreeNode7) tasks.snapshot().getItem().getNode();
        // Removal goes through the root node. A fresh snapshot is taken afterwards, so the count
        // reflects the change.
        root.removeNode(sequence.getElements().get(0));
        assertEquals(1, tasks.snapshot().getChildren().size());
    }
}
