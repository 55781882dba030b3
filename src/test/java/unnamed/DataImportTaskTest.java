package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Transform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A data listing (DATAL: PDMS/E3D attribute text) imported through the import dialog (DataImportTask):
 * a group an archive under the job's target folder, an item a sphere at its position.
 */
class DataImportTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * The translation part of the transform.
     */
    private static Vector3d at(Transform t) {
        Vector3d v = new Vector3d();
        t.get(v);
        return v;
    }

    @Test
    void importDialogReadsTheListingIntoTheTargetFolder(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path listing = home.resolve("plant.datal");
        // The first line is a comment; E, N and U are positive and W, S and D are negative.
        Files.write(listing, List.of("$* written by hand", "INPUT BEGIN", "NEW SITE /SITE1", "NEW EQUI /PUMP1",
                "POS E 100 N 200 U 50", "END", "NEW EQUI /TANK", "POS E 10 N 0 U 0", "NEW BOX /B1", "POS W 1 S 2 D 3",
                "END", "END", "END", "INPUT END"));

        ExportSettings job = ImportDialog2Test.importThroughDialog(workspace, listing.toFile(), dialog -> { });

        assertEquals(0, job.getErrorCount());
        List<Directory> read = job.getRootDirectory().getChildren();
        // The last root directory holds this import; the site is two levels down in it.
        Archive site = read.get(read.size() - 1).getArchive().getChildren().get(0).getChildren().get(0);
        assertEquals("/SITE1", site.getTitle());
        Entry pump = site.getEntries().get(0);
        assertEquals("/PUMP1", pump.getLabel());
        // E 100 N 200 U 50 becomes (100, 200, 50).
        assertEquals(new Vector3d(100, 200, 50), at(pump.getTransform()));
        Archive tank = site.getChildren().get(0);
        // TANK has a child, so it is read as an archive with a matrix; PUMP1, with none, is an
        // entry.
        assertEquals(new Vector3d(10, 0, 0), at(tank.getMatrix()));
        assertEquals("/B1", tank.getEntries().get(0).getLabel());
        // B1's position is W 1 S 2 D 3, kept local to the tank, not added to its offset.
        assertEquals(new Vector3d(-1, -2, -3), at(tank.getEntries().get(0).getTransform()));
    }
}
