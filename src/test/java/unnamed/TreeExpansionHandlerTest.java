package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rows a user expands or collapses in a program tree stay so when the tree rebuilds itself. */
class TreeExpansionHandlerTest {

    @Test
    void expandedAndCollapsedRowsSurviveARefresh(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Segment pipe = new Segment();
        Session.getOptions().getCatalog().getArchive(Category.DacElements).addEntry(pipe);
        GroupTreeTable tree = Gui.onEdt(() -> new GroupTreeTable(workspace,
                new TreeModelData(AppContext4.getInstance().getPanel(PanelType.GROUP_STRUCTURE), new String[] {"name"}),
                Settings.current, false, 1, null, null, new ArrayList<>(), null));
        ConfigNode value = Gui.onEdt(() -> tree.getNodeValue((ModelRoot) tree.getTreeModel().findNode(pipe, null).getParent()));
        Gui.onEdt(() -> tree.expandPath(path(tree, value)));
        Gui.onEdt(tree::refresh);
        assertTrue(Gui.onEdt(() -> tree.isExpanded(path(tree, value))));

        Gui.onEdt(() -> tree.collapsePath(path(tree, value)));
        Gui.onEdt(tree::refresh);
        assertFalse(Gui.onEdt(() -> tree.isExpanded(path(tree, value))));
    }

    private static TreePath path(BaseTree tree, ConfigNode value) {
        return tree.toSelectable(tree.getTreeModel().findNode(value, null)).path();
    }
}
