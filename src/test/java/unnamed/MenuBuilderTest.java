package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A folder's drawing entries in its context menu in the group browser: not drawn in 3D, then drawn again. */
class MenuBuilderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aFolderIsHiddenInTheThreeDViewAndShownAgainFromItsMenu(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Archive folder = Session.getOptions().getCatalog().getArchive(Category.ImportedFiles);
        Session.getInstance().select(folder);
        List<ListItem> items = SelectionMenuProviderTest.menu(SelectionMenuProviderTest.browser(workspace, List.<ConfigNode>of(folder.getDirectory())));
        List<ListItem> view = new ArrayList<>();
        ViewActionMenu.buildEntries(view, List.of(folder.getContent()), new MouseContext(null, ItemLists.of(List.of())), null);
        // The folder's drawing entries follow as many entries as ViewActionMenu builds, plus one
        // when the workspace has a selection. The "drawn" entry is at first and the "hidden" entry
        // right after it.
        int first = view.size() + (workspace.getSelection() != null ? 1 : 0);

        // Hiding runs first, so that showing again is a real change back.
        Gui.onEdt(() -> items.get(first + 1).getAction().run());
        assertFalse(folder.isDrawn(DrawMode.DRAWN_IN_3D));
        Gui.onEdt(() -> items.get(first).getAction().run());
        assertTrue(folder.isDrawn(DrawMode.DRAWN_IN_3D));
    }
}
