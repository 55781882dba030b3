package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Transform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An ATT attribute file imported through the import dialog: its items as spheres at their positions, under the file's name. */
class AttachmentImportTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importsAnAttributeFileIntoTheTargetFolder(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path att = home.resolve("pumps.att");
        Files.write(att, List.of("NEW EQUI /PUMP1", "POS E 1 N 2 U 3", "PSPE P-101", "END",
                "NEW EQUI /PUMP2", "POS E 5 N 0 U 0", "END"));

        // the import dialog on the file, its import button pressed (the dialog hands the job its message sink)
        ImportDialog2 dialog = Gui.onEdt(() -> new ImportDialog2(workspace.getMainFrame(), workspace, AppConfig.getInstance()));
        SwingUtilities.invokeLater(() -> dialog.setFiles(List.of(att.toFile())));
        Gui.showing(ImportDialog2.class);
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        Gui.waitFor(() -> dialog.importWorker != null && dialog.importWorker.isDone());
        ExportSettings job = dialog.importWorker.getJobs().get(0);

        Archive archive = job.getRootDirectory().getArchive();
        assertEquals("pumps", archive.getTitle());
        List<String> labels = new ArrayList<>();
        List<Vector3d> places = new ArrayList<>();
        for (Entry entry : archive.getEntries()) {
            labels.add(entry.getLabel());
            Vector3d v = new Vector3d();
            ((Transform) entry.getTransform()).get(v);
            places.add(v);
        }
        assertEquals(List.of("/PUMP1", "/PUMP2"), labels);
        assertEquals(List.of(new Vector3d(1, 2, 3), new Vector3d(5, 0, 0)), places);
    }

    /** A path of names leads to the node it names, whichever child holds each name. */
    @Test
    void aPathLeadsToTheNodeItNames() {
        Node2 root = new Node2();
        Node2 pumps = new Node2();
        pumps.setName("pumps");
        Node2 valves = new Node2();
        valves.setName("valves");
        root.addChild(pumps);
        root.addChild(valves);
        assertSame(valves, AttachmentImportTask.findByPath(List.of("valves"), root));
    }
}
