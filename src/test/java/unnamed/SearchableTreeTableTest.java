package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's tree table (SearchableTreeTable on BaseTree): it filters the catalog's tree and shows it all again when its search box is cleared. */
class SearchableTreeTableTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void filtersTheCatalogsTreeUntilItsSearchBoxIsCleared(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        // One name holds "pipe" and one doesn't, so the filter visibly drops an entry.
        for (String name : List.of("pipe-7", "valve-2")) {
            Segment element = new Segment();
            element.setName(name, false);
            catalog.getArchive(Category.DacElements).addEntry(element);
        }
        WindowFrame frame = Gui.showing(WindowFrame.class); // the workspace opened it (MainFrame.launch)
        SearchableTreeTable tree = Gui.find(frame.getContentPane(), SearchableTreeTable.class);
        FilterPanel2 search = Gui.find(frame.getContentPane(), FilterPanel2.class);

        // the filter a search box sends on the name column (the main window's own box has a blank column spec)
        NodeFilter filter = new NodeFilter(new FilterCondition("name", null, "pipe", MatchMode.CONTAINS));
        Gui.onEdt(() -> tree.changed(new ChangeEvent2(new Config().set("", filter))));
        // Only the entry whose name contains "pipe" is left.
        assertEquals(List.of("pipe-7"), names(tree));
        Gui.onEdt(search::resetSearch); // the search box cleared (its clear button, Escape)
        assertEquals(List.of("pipe-7", "valve-2"), names(tree));
    }

    /**
     * Reads the shown entries' names top to bottom. Each row is expanded as it is reached, so its
     * children become the next rows; the row count is read again on every pass because expanding
     * adds rows. Rows whose value is not an Entry are skipped.
     */
    private static List<String> names(SearchableTreeTable tree) throws Exception {
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object value = tree.getNodeValue((ModelRoot) tree.getPathForRow(row).getLastPathComponent());
                if (value instanceof Entry entry) {
                    names.add(entry.getName());
                }
            }
            return names;
        });
    }
}
