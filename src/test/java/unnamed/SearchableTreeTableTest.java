package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's tree table (SearchableTreeTable on BaseTree): shows the catalog's tree, filters it, searches a view. */
class SearchableTreeTableTest {

    @Test
    void theTreeTableShowsFiltersAndSearchesTheNodesItIsGiven(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        for (String name : List.of("pipe-7", "valve-2")) {
            Segment element = new Segment();
            element.setName(name, false);
            catalog.getArchive(Category.DacElements).addEntry(element);
        }
        Workbook workbook = catalog.getWorkbook();
        workbook.setActive(true);
        TreeNode3 data = workbook.getRoot();
        ViewSettings2 view = new ViewSettings2("scan-1", null);
        TreeNode3 views = new TreeNode3();
        views.setItem(new NodeTransferable(view));
        data.addChild(views);
        JFrame frame = new JFrame();
        SearchableTreeTable tree = Gui.onEdt(() -> {
            SearchableTreeTable t = new SearchableTreeTable(workbook, new TreeModelData(data, null), Settings.current,
                    false, 5, null, null, null, null);
            frame.add(new JScrollPane(t));
            frame.setSize(400, 300);
            frame.setVisible(true);
            return t;
        });
        assertEquals(List.of("pipe-7", "valve-2", "scan-1"), names(tree));

        // a double click on the name column searches the selected view as the keys come
        Gui.onEdt(() -> {
            tree.setSelected(view);
            Rectangle cell = tree.getCellRect(tree.getSelectedRow(), 0, true);
            tree.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 2, 2, false, MouseEvent.BUTTON1));
            assertTrue(tree.handleKey(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'X')));
            assertTrue(tree.handleKey(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        });
        assertEquals("scan-1x", view.getSearchText());

        // the filter panel's filter keeps the matching items (rebuilt from the workbook); a reset shows all again
        NodeFilter filter = new NodeFilter(new FilterCondition("name", null, "pipe", MatchMode.CONTAINS));
        Gui.onEdt(() -> tree.changed(new ChangeEvent2(new Config().set("", filter))));
        assertEquals(List.of("pipe-7"), names(tree));
        Gui.onEdt(() -> tree.reset(null));
        assertEquals(List.of("pipe-7", "valve-2"), names(tree));
        Gui.onEdt(frame::dispose);
    }

    private static List<String> names(SearchableTreeTable tree) throws Exception {
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object value = tree.getNodeValue((ModelRoot) tree.getPathForRow(row).getLastPathComponent());
                if (value instanceof Entry entry) {
                    names.add(entry.getName());
                } else if (value instanceof ViewSettings2 v) {
                    names.add(v.getName());
                }
            }
            return names;
        });
    }
}
