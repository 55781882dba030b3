package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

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
 * its unit, the job takes the file's format, its target folder and the unit's scale; its format's
 * reader finds no model in an empty file, so the summary reports the file as failed.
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

        ExportSettings job = importThroughDialog(workspace, model, dialog -> {
            assertEquals(List.of(model), dialog.getSelectedFiles());
            assertEquals(model.getPath() + ";", Gui.findAll(dialog.getContentPane(), JTextField.class).get(0).getText());
            for (JComboBox<?> box : Gui.findAll(dialog.getContentPane(), JComboBox.class)) {
                if (box.getItemCount() > 0 && box.getItemAt(0) instanceof LengthUnit) box.setSelectedItem(LengthUnit.MILLIMETER);
            }
        });

        assertEquals(ExportFormat.RVM, job.getExportItem());
        Matrix2 placed = job.getAligner();
        assertEquals(0.001, placed.getScale(), 1e-12);
        assertEquals(1, job.getErrorCount()); // an empty plant model is no model

        // a format combo made without a subset (the import-export dialog's) offers every system of the session
        JComboBox<InputSource2> systems = ImportDialog2.createFormatCombo();
        assertTrue(systems.getItemCount() > 0);
        assertEquals(Session.getSources(true).length, systems.getItemCount());
    }

    /**
     * An OBJ model and an empty one dropped and imported: the group browser and the node table show the
     * read group unasked, the browser by its name and as wide as its names need.
     */
    @Test
    void theImportedGroupShowsInTheBrowserAndTheNodeTable(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Files.writeString(home.resolve("plate.mtl"), "newmtl red\nKd 1 0 0\n");
        File plate = Files.writeString(home.resolve("plate.obj"), String.join("\n",
                "mtllib plate.mtl", "v 0 0 0", "v 1 0 0", "v 1 1 0", "v 0 1 0", "g plate", "usemtl red", "f 1 2 3", "f 1 3 4", "")).toFile();
        File empty = Files.writeString(home.resolve("empty.obj"), "").toFile();
        DataTable table = Gui.find(Gui.showing(MainFrame3.class).getContentPane(), DataTable.class);

        ExportSettings job = importThroughDialog(workspace, List.of(plate, empty),
                dialog -> assertEquals(List.of(plate, empty), dialog.getSelectedFiles()));

        Directory read = job.getRootDirectory().getChildren().get(job.getRootDirectory().getChildren().size() - 1).getChildren().get(0);
        GroupTreeTable browser = workspace.getGroupTreeTable();
        Gui.waitFor(() -> shown(browser).contains(read) && shown(table).contains(read)); // no refresh asked
        assertEquals("plate", Gui.onEdt(() -> browser.getStringAt(shown(browser).indexOf(read), 0)));
        int names = Gui.onEdt(() -> browser.prepareRenderer(browser.getCellRenderer(0, 0), 0, 0).getPreferredSize().width);
        Gui.waitFor(() -> browser.getParent().getWidth() >= names); // its view is as wide as its names need
    }

    /** The nodes the table's rows show. */
    private static List<Object> shown(org.jdesktop.swingx.JXTreeTable table) {
        List<Object> nodes = new java.util.ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            nodes.add(((ModelRoot) table.getPathForRow(row).getLastPathComponent()).getTransferable().getNode());
        }
        return nodes;
    }

    static ExportSettings importThroughDialog(AppContext3 workspace, File file, Consumer<ImportDialog2> choices) throws Exception {
        return importThroughDialog(workspace, List.of(file), choices);
    }

    /**
     * Imports the file as a user does: the file dropped on the program's group browser, which opens
     * the import dialog on it, the choices made (on the event thread), its import button pressed; once the file is read, its job is given. The dialog sums up
     * a plant model's import only (ImportDialog2.addByType): that summary is closed.
     */
    static ExportSettings importThroughDialog(AppContext3 workspace, List<File> files, Consumer<ImportDialog2> choices) throws Exception {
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
                        return files;
                    }
                };
            }
        };
        SwingUtilities.invokeLater(() -> browser.drop(drop)); // the dialog it opens is modal
        ImportDialog2 dialog = Gui.showing(ImportDialog2.class);
        Gui.onEdt(() -> choices.accept(dialog));
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> dialog.importWorker != null && dialog.importWorker.isDone() && !dialog.progressDialog.isShowing()); // its modal progress closed
        ExportSettings job = dialog.importWorker.getJobs().get(0);
        if (job.getExportItem() == ExportFormat.RVM) {
            Gui.waitFor(() -> summary(dialog) != null);
            Gui.onEdt(() -> SwingUtilities.getWindowAncestor(summary(dialog)).dispose());
        }
        return job;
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
