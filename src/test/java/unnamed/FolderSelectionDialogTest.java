package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The batch import's folder choice: the project's folder and its subfolders; the ticked ones are kept for the import's report. */
class FolderSelectionDialogTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // reportInfo is static, so the folder list is emptied for later tests.
        EntryTableController.reportInfo.selectedFolders = new ArrayList<>();
    }

    @Test
    void theTickedSubfoldersAreKept() throws Exception {
        Gui.workspace(home);
        Path project = AppContext.getInstance().getProjectPath();
        Files.createDirectories(project.resolve("north"));
        Files.createDirectories(project.resolve("south"));
        List<String> ran = new ArrayList<>();

        // The dialog is modal, so it is shown from a queued task while the test waits with
        // Gui.showing.
        SwingUtilities.invokeLater(() -> {
            FolderSelectionDialog dialog = new FolderSelectionDialog();
            dialog.addCloseAction(() -> ran.add("import"));
            dialog.setVisible(true); // modal
        });
        FolderSelectionDialog dialog = Gui.showing(FolderSelectionDialog.class);
        Gui.onEdt(() -> {
            JTable table = Gui.find(dialog.getContentPane(), JTable.class);
            List<Object> names = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                names.add(table.getValueAt(row, 1));
            }
            assertEquals("", names.get(0)); // the project's folder itself (its label is blank), then its subfolders
            assertTrue(names.containsAll(List.of("north", "south")));
            // The loop starts at row 1 to skip the project's own folder. Column 0 holds the tick
            // and column 1 the name.
            for (int row = 1; row < table.getRowCount(); row++) {
                if ("south".equals(table.getValueAt(row, 1))) {
                    table.setValueAt(true, row, 0);
                }
            }
            // OK closes the dialog and runs its close action.
            dialog.getRootPane().getDefaultButton().doClick(); // OK
        });
        // Only the ticked subfolder is kept. The unticked ones and the project's folder are left
        // out.
        assertEquals(List.of("south"), EntryTableController.reportInfo.selectedFolders);
        assertEquals(List.of("import"), ran);
        assertTrue(!dialog.isShowing());
    }
}
