package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rows a user expands or collapses in the program's group browser stay so when the browser rebuilds itself. */
class TreeExpansionHandlerTest {

    @Test
    void expandedAndCollapsedRowsSurviveARefresh(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Segment pipe = new Segment();
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(pipe);
        GroupTreeTable tree = workspace.getGroupTreeTable();
        // Refresh first so the model holds a node for the new entry.
        Gui.onEdt(tree::refresh);
        // The parent of the pipe's node is a group row, which can expand.
        ConfigNode value = Gui.onEdt(() -> tree.getNodeValue((ModelRoot) tree.getTreeModel().findNode(pipe, null).getParent()));
        // The path is found again from the value each time, because a refresh can replace the
        // nodes.
        Gui.onEdt(() -> tree.expandPath(path(tree, value)));
        Gui.onEdt(tree::refresh);
        // The expanded state survives the rebuild.
        assertTrue(Gui.onEdt(() -> tree.isExpanded(path(tree, value))));

        Gui.onEdt(() -> tree.collapsePath(path(tree, value)));
        Gui.onEdt(tree::refresh);
        // The collapsed state survives the rebuild too.
        assertFalse(Gui.onEdt(() -> tree.isExpanded(path(tree, value))));
    }

    private static TreePath path(BaseTree tree, ConfigNode value) {
        return tree.toSelectable(tree.getTreeModel().findNode(value, null)).path();
    }
}
