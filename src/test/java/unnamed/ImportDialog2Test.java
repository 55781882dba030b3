package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Matrix2;

/**
 * A model file dropped on the program's group browser opens the import dialog with it; imported with
 * its unit, the job takes the file's format,
 * its target folder and the unit's scale; no model reader is in the build, so the summary reports
 * the file as failed.
 */
class ImportDialog2Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importsAFileDroppedOnTheGroupBrowserWithItsUnit(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        File model = Files.writeString(home.resolve("plant.rvm"), "").toFile();
        GroupTreeTable browser = workspace.getGroupTreeTable();
        DropTargetDropEvent drop = new DropTargetDropEvent(browser.getDropTarget().getDropTargetContext(), new Point(5, 5),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() { // the file list a drop from the desktop carries
                return new Transferable() {
                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                    }

                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return DataFlavor.javaFileListFlavor.equals(flavor);
                    }

                    public Object getTransferData(DataFlavor flavor) {
                        return List.of(model);
                    }
                };
            }
        };
        SwingUtilities.invokeLater(() -> browser.drop(drop)); // the dialog it opens is modal
        ImportDialog2 dialog = Gui.showing(ImportDialog2.class);
        assertEquals(List.of(model), dialog.getSelectedFiles());
        assertEquals(model.getPath() + ";", Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JTextField.class).get(0).getText()));

        Gui.onEdt(() -> {
            for (JComboBox<?> box : Gui.findAll(dialog.getContentPane(), JComboBox.class)) {
                if (box.getItemCount() > 0 && box.getItemAt(0) instanceof LengthUnit) box.setSelectedItem(LengthUnit.MILLIMETER);
            }
        });
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> summary(dialog) != null);
        Gui.onEdt(() -> SwingUtilities.getWindowAncestor(summary(dialog)).dispose());

        ExportSettings job = dialog.importWorker.getJobs().get(0);
        assertEquals(ExportFormat.RVM, job.getExportItem());
        Matrix2 placed = job.getAligner();
        assertEquals(0.001, placed.getScale(), 1e-12);
        assertEquals(1, job.getErrorCount());
    }

    /** The summary the import shows (a message pane in a dialog of its own), or null. */
    private static JOptionPane summary(ImportDialog2 dialog) {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof JDialog d && d != dialog && d.isShowing()) {
                List<JOptionPane> panes = Gui.findAll(d.getContentPane(), JOptionPane.class);
                if (!panes.isEmpty()) return panes.get(0);
            }
        }
        return null;
    }
}
