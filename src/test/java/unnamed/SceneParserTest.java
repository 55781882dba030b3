package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An OBJ model and its MTL materials imported through the import dialog (SceneParser): a folder for
 * each group of faces under the file's folder, each face's outline a closed segment filled with the
 * colour of its material.
 */
class SceneParserTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importDialogReadsTheMeshesWithTheirMaterials(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path obj = writeCorner(home);

        ExportSettings job = ImportDialog2Test.importThroughDialog(workspace, obj.toFile(), dialog -> { });

        assertEquals(0, job.getErrorCount());
        List<Directory> read = job.getRootDirectory().getChildren();
        Archive model = read.get(read.size() - 1).getArchive();
        assertEquals("box", model.getName());
        List<String> groups = new ArrayList<>();
        model.getChildren().forEach(a -> groups.add(a.getName()));
        // Group names keep file order: "g corner" first, then "o side".
        assertEquals(List.of("corner", "side"), groups);
        Archive corner = model.getChildren().get(0);
        assertEquals(2, corner.getEntries().size());
        Segment second = (Segment) corner.getEntries().get(1); // f -4 -3 -1: vertices 1, 2 and 4, turned z up
        // OBJ's y-up coordinates are turned z up as (x, -z, y). Vertex 2 (2, 0, 0) stays put, and
        // vertex 4 (0, 0, 2) becomes (0, -2, 0).
        assertEquals(List.of("(0.0, 0.0, 0.0)", "(2.0, 0.0, 0.0)", "(0.0, -2.0, 0.0)"), outline(second));
        // The material's Kd of 1 0 0 gives pure red.
        assertEquals(Color.RED, second.getFill());
        // Face 1 3 4 of "side": vertex 3 (0, 2, 0) becomes (0, 0, 2), and vertex 4 becomes (0, -2,
        // 0).
        assertEquals(List.of("(0.0, 0.0, 0.0)", "(0.0, 0.0, 2.0)", "(0.0, -2.0, 0.0)"),
                outline((Segment) model.getChildren().get(1).getEntries().get(0)));
    }

    /** Writes box.obj, the corner of a box in two groups, and the material file it names. */
    static Path writeCorner(Path folder) throws Exception {
        // The material file is written under the name the OBJ's mtllib gives.
        Files.writeString(folder.resolve("box.mtl"), "newmtl red\nKd 1 0 0\n");
        // Negative indices count back from the last vertex read. With four vertices, -4 -3 -1 are
        // vertices 1, 2 and 4. "1//1" names a vertex and a normal with no texture.
        return Files.writeString(folder.resolve("box.obj"), String.join("\n",
                "# a corner", "mtllib box.mtl", "v 0 0 0", "v 2 0 0", "v 0 2 0", "v 0 0 2", "vn 0 0 3",
                "g corner", "usemtl red", "f 1//1 2//1 3//1", "f -4 -3 -1", "s off", "o side", "f 1 3 4", ""));
    }

    static List<String> outline(Segment segment) {
        List<String> points = new ArrayList<>();
        segment.getPoints(false).forEach(p -> points.add(p.toString()));
        return points;
    }
}
