package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTreePanelTest {

    @AfterEach
    void close() throws Exception {
        // Frames opened by a test are closed so that they do not carry over into the next one.
        Gui.closeAll();
    }

    /** The tree table of a workspace's data model under its filter bar: the search keeps the matching rows, an item added to the model shows through the filter. */
    @Test
    void filteredTreeTable(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        TreeNode3 data = new TreeNode3();
        data.addItem(new NodeTransferable(new ViewSettings2("pipe-7", null)));
        data.addItem(new NodeTransferable(new ViewSettings2("valve-2", null)));
        DataModel model = new DataModel(workspace, "", data, null);
        // Swing components are created on the event thread.
        TableTreePanel tree = Gui.onEdt(() -> new TableTreePanel(model, new Config(), null, model.getTitle()));
        JPanel panel = Gui.onEdt(() -> {
            JPanel p = TableTreePanel.createPanel(model, new Config(), tree, new MigLayoutSpec(), new String[] {""});
            JFrame frame = new JFrame();
            frame.add(p);
            frame.setSize(400, 300);
            frame.setVisible(true);
            return p;
        });
        // Before any search, both items show in the order they were added, with the name in column
        // 0.
        assertEquals(List.of("pipe-7", "valve-2"), names(tree));

        FilterPanel2 filter = Gui.find(panel, FilterPanel2.class);
        Gui.onEdt(() -> {
            filter.input.setText("pipe");
            filter.applySearch();
        });
        // This empty task runs after the events the search queued, so the filtered rows are in
        // place when they are read.
        Gui.onEdt(() -> { });
        assertEquals(List.of("pipe-7"), names(tree));

        // The filter is still "pipe" when the item is added: "pipe-9" must show while "valve-2"
        // stays hidden.
        Gui.onEdt(() -> model.addItem(data, new NodeTransferable(new ViewSettings2("pipe-9", null))));
        Gui.onEdt(() -> { });
        assertEquals(List.of("pipe-7", "pipe-9"), names(tree));
    }

    /**
     * The rows are read on the event thread, where the table is updated.
     */
    private static List<String> names(TableTreePanel tree) throws Exception {
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                names.add(String.valueOf(tree.getValueAt(row, 0)));
            }
            return names;
        });
    }
}
