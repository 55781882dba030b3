package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder import: it opens on the import folder, its folder choice keeps the ticked subfolders, Escape confirms it. */
class ImportDialogTest {

    @TempDir
    Path home;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // reportInfo is static, so the ticked folders are cleared to keep them out of the next
        // test.
        EntryTableController.reportInfo.selectedFolders = new ArrayList<>();
    }

    @Test
    void importsTheFolderWithTheChosenSubfolders() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        // The subfolder is made before the dialog opens, so the folder choice lists "south".
        Files.createDirectories(AppContext.getInstance().getProjectPath().resolve("south"));

        SwingUtilities.invokeLater(() -> ImportDialog.open(workspace)); // modal
        ImportDialog dialog = Gui.showing(ImportDialog.class);
        Path source = dialog.getConfig().getSourcePath();
        assertEquals(source.toString(), Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JTextField.class).getText()));
        // On opening, the dialog hands its source path to the shared reportInfo.
        assertEquals(source, EntryTableController.reportInfo.path);

        // The second button opens the folder choice; it is queued because that dialog is modal.
        SwingUtilities.invokeLater(() -> Gui.findAll(dialog.getContentPane(), JButton.class).get(1).doClick()); // the folder choice
        FolderSelectionDialog folders = Gui.showing(FolderSelectionDialog.class);
        Gui.onEdt(() -> {
            JTable table = Gui.find(folders.getContentPane(), JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 holds the folder name and column 0 its tick box.
                if ("south".equals(table.getValueAt(row, 1))) {
                    table.setValueAt(true, row, 0);
                }
            }
            folders.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(List.of("south"), EntryTableController.reportInfo.selectedFolders);

        Gui.onEdt(dialog::confirmImport); // what Escape does
        Gui.waitFor(() -> !dialog.isShowing());
        // The dialog is disposed, not only hidden.
        assertFalse(dialog.isDisplayable());
    }
}
