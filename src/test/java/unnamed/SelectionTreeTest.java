package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 4D window's trees of its document: the elements its tasks move (SelectionTree) and, behind the licence check
 * (the standard edition recorded), its tasks (NodeSelectTree), each filled as sequences are added and selecting a row (that row alone).
 */
class SelectionTreeTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    @Test
    void showsTheTasksElementsAndSelectsOne(@TempDir Path home) throws Exception {
        LicenseEvents.licenseTypeChanged(LicenseLevel.STANDARD); // the 4D window has its tasks' tree from the standard edition on
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Account element = new Account() { };
        CameraSequence sequence = PlaybackClockTest.sequence(element);
        SelectionTree tree = frame.getSeventhTable();
        assertEquals(0, tree.getRowCount());

        Gui.onEdt(() -> frame.getController().addSequence(sequence));
        Gui.waitFor(() -> tree.getRowCount() == 1);

        Gui.onEdt(() -> tree.selectItem(frame, element));
        ModelRoot selected = (ModelRoot) tree.getPathForRow(tree.getSelectedRow()).getLastPathComponent();
        assertSame(element, ((ItemHolder) selected.getTransferable().getNode()).getAccount());
        assertEquals(frame.getTabIndexes().get(""), frame.getTabs().getSelectedIndex());

        NodeSelectTree tasks = frame.getEighthTable();
        Gui.waitFor(() -> tasks.getRowCount() == 1);
        Task3 task = sequence.getElements().get(0);
        Gui.onEdt(() -> tasks.selectNodeFor(task));
        ModelRoot node = (ModelRoot) tasks.getPathForRow(tasks.getSelectedRow()).getLastPathComponent();
        assertSame(task, ((TreeNode7) node.getTransferable().getNode()).getData());

        // with a second task, selecting the one in the second row selects that row alone, in both trees
        Gui.onEdt(() -> frame.getController().addSequence(PlaybackClockTest.sequence(new Account() { })));
        Gui.waitFor(() -> tasks.getRowCount() == 2 && tree.getRowCount() == 2);
        Account other = Gui.onEdt(() -> ((ItemHolder) ((ModelRoot) tree.getPathForRow(1).getLastPathComponent()).getTransferable().getNode()).getAccount());
        Gui.onEdt(() -> tree.selectItem(frame, other));
        assertArrayEquals(new int[] {1}, tree.getSelectedRows());
        Object second = Gui.onEdt(() -> ((TreeNode7) ((ModelRoot) tasks.getPathForRow(1).getLastPathComponent()).getTransferable().getNode()).getData());
        Gui.onEdt(() -> tasks.selectNodeFor((Task3) second));
        assertArrayEquals(new int[] {1}, tasks.getSelectedRows());
    }
}
