package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The group browser the program shows at start beside its 3D viewer: the catalog's groups with their
 * entries; the rule for moving entries into a group.
 */
class GroupTreeTableTest {

    @AfterEach
    void close() throws Exception {
        // Every window is disposed after each test, so a later test's search for a showing window
        // or component cannot pick up one left over from this test.
        Gui.closeAll();
    }

    /** The group (model node value) the browser shows the value under, or null. */
    private static ConfigNode groupOf(GroupTreeTable tree, ConfigNode value) {
        // findNode answers null when the value is not in the tree. groupOf then answers null, so
        // the assertSame below fails with a mismatch rather than a NullPointerException.
        ModelRoot node = tree.getTreeModel().findNode(value, null);
        // An entry's node sits directly under its group's node, so the parent's transferable node
        // is the group.
        return node == null ? null : ((ModelRoot) node.getParent()).getTransferable().getNode();
    }

    @Test
    void theBrowserShowsTheGroupsEntriesAndMovesThemWhereTheGroupAllowsIt(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        GroupTreeTable tree = workspace.getGroupTreeTable();
        assertTrue(tree.isShowing());
        assertSame(SwingUtilities.getWindowAncestor(workspace.getContext().getViewer(0).getComponent()),
                SwingUtilities.getWindowAncestor(tree));

        Catalog catalog = Session.getOptions().getCatalog();
        Segment pipe = new Segment();
        Archive elements = catalog.getArchive(Category.DacElements);
        elements.addEntry(pipe);
        // onEdt waits for the refresh to finish before the tree is read.
        Gui.onEdt(tree::refresh);
        assertSame(elements.getDirectory(), groupOf(tree, pipe));

        Directory bin = catalog.getArchive(Category.RecycleBin).getDirectory();
        // Before its archive's flag is set, the recycle bin refuses the entry.
        assertFalse(tree.canMergeInto(List.of(pipe), bin));
        bin.getArchive().setFlag(8, true);
        assertTrue(tree.canMergeInto(List.of(pipe), bin));
        // Once the flag is set, a refresh lists the pipe under the bin instead of under its
        // elements directory.
        Gui.onEdt(tree::refresh);
        assertSame(bin, groupOf(tree, pipe));
    }
}
