package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Transform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An ATT attribute file imported into the project's tree: its items as spheres at their positions, under the file's name. */
class AttachmentImportTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importsAnAttributeFileIntoTheTargetArchive(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path att = home.resolve("pumps.att");
        Files.write(att, List.of("NEW EQUI /PUMP1", "POS E 1 N 2 U 3", "PSPE P-101", "END",
                "NEW EQUI /PUMP2", "POS E 5 N 0 U 0", "END"));
        Options project = Workspace.getCurrentProject().getOptions();
        ExportSettings settings = new ExportSettings(Workspace.current(), att.toFile());
        settings.setSink((MessageSink) Workspace.current().getActionHandler().showMessage(new Object[] {"", 0}));
        Directory target = project.getDirectories().create("", project.getOwnerInfo().getRoot());
        settings.setTarget(target);

        AttachmentImportTask.execute(settings);

        Archive archive = target.getArchive();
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
}
