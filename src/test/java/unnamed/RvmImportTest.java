package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A plant model (RVM) imported through the import dialog: its groups go under the job's target folder. */
class RvmImportTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importDialogReadsThePlantModel(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path rvm = home.resolve("plant.rvm");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(rvm))) {
            RvmExporterTest.Rvm.head(out);
            RvmExporterTest.Rvm.chunk(out, "MODL", 1);
            RvmExporterTest.Rvm.string(out, "");
            RvmExporterTest.Rvm.string(out, "/PLANT");
            RvmExporterTest.Rvm.group(out, "/VESSEL");
            RvmExporterTest.Rvm.primitive(out, 8, 1f, 3f);
            RvmExporterTest.Rvm.end(out);
            RvmExporterTest.Rvm.chunk(out, "END:", 1);
        }
        File model = rvm.toFile();
        ImportDialog2 dialog = Gui.onEdt(() -> new ImportDialog2(workspace.getMainFrame(), workspace, AppConfig.getInstance()));
        SwingUtilities.invokeLater(() -> dialog.setFiles(List.of(model)));
        Gui.showing(ImportDialog2.class);
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> summary(dialog) != null);
        Gui.onEdt(() -> SwingUtilities.getWindowAncestor(summary(dialog)).dispose());

        ExportSettings job = dialog.importWorker.getJobs().get(0);
        assertEquals(0, job.getErrorCount());
        List<String> names = new ArrayList<>();
        job.getRootDirectory().getChildren().forEach(d -> names.add(d.getArchive().getName()));
        assertEquals("plant", names.get(names.size() - 1));
    }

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
