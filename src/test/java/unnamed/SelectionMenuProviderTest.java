package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The selection's context menu in the group browser: the selected entries attached to the current folder. */
class SelectionMenuProviderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The group browser the program made at start, showing the catalog as it is now, with the values selected. */
    static GroupTreeTable browser(AppContext3 workspace, List<ConfigNode> selected) throws Exception {
        GroupTreeTable tree = workspace.getGroupTreeTable();
        // The tree is refreshed first, so entries added after start have rows that can be
        // selected.
        Gui.onEdt(tree::refresh);
        Gui.onEdt(() -> tree.selectValues(selected, ""));
        return tree;
    }

    /** The entries of the context menu the browser opens on its selection. */
    static List<ListItem> menu(GroupTreeTable tree) throws Exception {
        return Gui.onEdt(() -> {
            ItemLists menu = tree.buildMultiSelectionPanel(tree.getSelectedNodes());
            return new ArrayList<>(menu.getItems(new MouseContext(tree, menu)));
        });
    }

    @Test
    void theSelectedEntriesGoToTheCurrentFolder(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        Segment pipe = new Segment();
        Segment valve = new Segment();
        catalog.getArchive(Category.DacElements).addEntry(pipe);
        catalog.getArchive(Category.DacElements).addEntry(valve);
        Archive folder = catalog.getArchive(Category.ImportedFiles);
        folder.setFlag(4, true); // the folder takes attachments
        // Selecting the folder makes it the current folder the attachments go to.
        Session.getInstance().select(folder);

        List<ListItem> items = menu(browser(workspace, List.of(pipe, valve)));
        // The attach submenu is the menu's last entry. Its entry at index 1 attaches the selection
        // to the current folder.
        SubMenu attach = (SubMenu) items.get(items.size() - 1);
        Gui.onEdt(() -> attach.getEntries().get(1).getAction().run());
        assertSame(folder, pipe.getItem());
        assertSame(folder, valve.getItem());
    }
}
