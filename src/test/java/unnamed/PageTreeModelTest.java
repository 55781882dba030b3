package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Transform;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageTreeModelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The pages given to the pages' tree are its nodes, in their order; built again from other pages, it holds those. */
    @Test
    void pagesAreTheNodesOfTheTree(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document3 document = new Document3(workspace);
        PageNode first = new PageNode(1, "", "", 0, new Transform());
        PageNode second = new PageNode(2, "", "", 0, new Transform());
        PageTreeModel model = new PageTreeModel(document, workspace, List.of(first, second));

        // The state is taken again after buildTree, so its children reflect the rebuilt tree.
        TreeNode3 state = model.createState();
        assertEquals(2, state.getChildren().size());
        // Each child's node is a Node4 whose data is the page itself, kept in the order given.
        assertSame(first, ((Node4) state.getChildren().get(0).getItem().getNode()).getData());
        assertSame(second, ((Node4) state.getChildren().get(1).getItem().getNode()).getData());

        // Rebuilding replaces the pages instead of adding to them, so one child remains, not
        // three.
        model.buildTree(List.of(second));
        state = model.createState();
        assertEquals(1, state.getChildren().size());
        assertSame(second, ((Node4) state.getChildren().get(0).getItem().getNode()).getData());
    }
}
