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

/** PDMS/E3D attribute text imported into the project's tree: a group an archive, an item a sphere at its position. */
class DataImportTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static Vector3d at(Transform t) {
        Vector3d v = new Vector3d();
        t.get(v);
        return v;
    }

    @Test
    void importsAttributeTextIntoTheProjectTree(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path text = home.resolve("plant.txt");
        Files.write(text, List.of("$* written by hand", "INPUT BEGIN", "NEW SITE /SITE1", "NEW EQUI /PUMP1",
                "POS E 100 N 200 U 50", "END", "NEW EQUI /TANK", "POS E 10 N 0 U 0", "NEW BOX /B1", "POS W 1 S 2 D 3",
                "END", "END", "END", "INPUT END"));
        Options project = Workspace.getCurrentProject().getOptions();
        ExportSettings settings = new ExportSettings(Workspace.current(), text.toFile());
        settings.setSink((MessageSink) Workspace.current().getActionHandler().showMessage(new Object[] {"", 0}));
        settings.setTarget(project.getDirectories().create("", project.getOwnerInfo().getRoot()));

        Archive archive = DataImportTask.execute(settings);

        Archive site = archive.getChildren().get(0).getChildren().get(0);
        assertEquals("/SITE1", site.getTitle());
        Entry pump = site.getEntries().get(0);
        assertEquals("/PUMP1", pump.getLabel());
        assertEquals(new Vector3d(100, 200, 50), at(pump.getTransform()));
        Archive tank = site.getChildren().get(0);
        assertEquals(new Vector3d(10, 0, 0), at(tank.getMatrix()));
        assertEquals(new Vector3d(-1, -2, -3), at(tank.getEntries().get(0).getTransform()));
        List<String> inProject = new ArrayList<>();
        project.getOwnerInfo().forEach(entry -> inProject.add(entry.getLabel()));
        assertEquals(List.of("/PUMP1", "/B1"), inProject);
    }
}
