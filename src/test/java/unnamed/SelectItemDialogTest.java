package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Choosing an archive's active item: the dialog starts on the active one; OK makes the chosen row active. */
class SelectItemDialogTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theChosenRowBecomesTheArchivesActiveItem() throws Exception {
        Gui.workspace(home);
        Archive archive = Session.getOptions().getCatalog().getArchive(Category.DacElements);
        Segment first = new Segment();
        // Both entries are segments of one type, so only their ids tell them apart as active item.
        first.setId(1);
        Segment second = new Segment();
        second.setId(2);
        second.setName("pipe-2", false);
        archive.addEntry(first);
        archive.addEntry(second);
        // The first is active, so the dialog opens on row 0.
        archive.setActiveItem(first);
        Session.getInstance().select(archive);

        // Showing the modal dialog blocks until it closes, so it is shown from a later event and
        // the test waits for it to appear.
        SwingUtilities.invokeLater(() -> new SelectItemDialog(archive, null).setVisible(true)); // modal
        SelectItemDialog dialog = Gui.showing(SelectItemDialog.class);
        JTable table = Gui.find(dialog.getContentPane(), JTable.class);
        Gui.onEdt(() -> {
            assertEquals(0, table.getSelectedRow());
            assertEquals(List.of(true, true, "pipe-2"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 1),
                    table.getValueAt(1, ColumnId.nameColumn.getIndex())));
            table.setRowSelectionInterval(1, 1);
            List<JButton> buttons = Gui.findAll(dialog.getContentPane(), JButton.class);
            buttons.get(buttons.size() - 1).doClick(); // OK (after cancel)
        });
        // The active item is reported as the pair of type id and id, so id 2 stands for the second
        // segment.
        assertEquals(new Pair<>(second.getTypeId(), 2), archive.getActiveItem());
    }
}
