package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Behind the licence check: the project chooser shows the project folders as a ProjectNode tree and returns the one chosen. */
class ModalWorkspaceDialogTest {

    @Test
    void choosesAProjectOfTheTree(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path projects = AppConfig.getInstance().getCameraPath(AppContext4.instance().getContext());
        // The projects folder lies under the temporary home, so the folders made below stay inside
        // it.
        assertTrue(projects.startsWith(home.toAbsolutePath()));
        Files.createDirectories(projects.resolve("site").resolve("survey"));
        Files.createDirectories(projects.resolve("other"));

        ModalWorkspaceDialog dialog = Gui.onEdt(() -> new ModalWorkspaceDialog(null, workspace, AppConfig.getInstance(),
                new ResourceLocator(), () -> "").buildUi());
        AtomicReference<ProjectNode> chosen = new AtomicReference<>();
        // showDialog returns only once the dialog closes, so it runs later on the EDT and hands
        // its node back through the AtomicReference.
        SwingUtilities.invokeLater(() -> chosen.set(dialog.showDialog()));
        Gui.waitFor(dialog::isShowing);

        Gui.onEdt(() -> {
            SortableTreeTable table = dialog.treeTable;
            // The loop selects each row in turn and stops with the "survey" row selected; that row
            // must be among the table's visible rows.
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setRowSelectionInterval(row, row);
                if ("survey".equals(table.getSelectedNode().getName())) {
                    break;
                }
            }
            Gui.findAll(dialog.getContentPane(), JRadioButton.class).get(2).doClick(); // the large rows
            // The default button confirms the selected row and closes the dialog.
            dialog.getRootPane().getDefaultButton().doClick();
        });
        Gui.waitFor(() -> chosen.get() != null);

        // Once confirmed, the dialog is disposed, not just hidden.
        assertFalse(dialog.isDisplayable());
        assertEquals("survey", chosen.get().getName());
        // A node's path is its parent folder relative to the projects folder: "site" for
        // site/survey.
        assertEquals(Paths.get("site"), chosen.get().getPath());
        assertEquals("site", chosen.get().getParent().getName());

        // opened again, the chooser shows the row size chosen
        ModalWorkspaceDialog again = Gui.onEdt(() -> new ModalWorkspaceDialog(null, workspace, AppConfig.getInstance(),
                new ResourceLocator(), () -> "").buildUi());
        // The second chooser is never confirmed; dispose() below ends its showDialog call.
        SwingUtilities.invokeLater(again::showDialog);
        Gui.waitFor(again::isShowing);
        Gui.onEdt(() -> {
            assertTrue(Gui.findAll(again.getContentPane(), JRadioButton.class).get(2).isSelected());
            again.dispose();
        });
    }
}
