package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Color3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An OBJ model and its MTL materials read through the Java 3D loader (SceneLoaderBase). */
class SceneParserTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void readsAnObjWithItsMaterials(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Files.writeString(home.resolve("box.mtl"), "newmtl red\nKd 1 0 0\n");
        Files.writeString(home.resolve("box.obj"), String.join("\n",
                "# a corner", "mtllib box.mtl", "v 0 0 0", "v 2 0 0", "v 0 2 0", "v 0 0 2", "vn 0 0 3",
                "g corner", "usemtl red", "f 1//1 2//1 3//1", "f -4 -3 -1", "s off", "o side", "f 1 3 4", ""));
        SceneParser parser = new SceneParser();

        parser.load(home.resolve("box.obj").toString());
        parser.setStrict(true);

        assertEquals(4, parser.getVertexArray().length);
        assertEquals(-1.0, parser.getVertexArray()[0].x, 1e-9); // centred on its bounds
        assertEquals(1.0, parser.getNormals()[0].z, 1e-9);
        Map<String, RecordSet> groups = parser.getGroups();
        assertEquals(List.of("", "corner", "side"), List.copyOf(groups.keySet()));
        RecordSet corner = groups.get("corner");
        assertFalse(corner.isVisible());
        assertEquals(2, corner.getRecords().size());
        assertEquals(List.of(0, 1, 3), corner.getRecords().get(1).ids);
        assertEquals(List.of(0, 0, 0), corner.getRecords().get(0).endIds);

        SceneData scene = parser.toSceneData(); // the faces name their material, read from the MTL
        Appearance2 red = scene.materials.get("red");
        Color3f diffuse = new Color3f();
        red.getMaterial().getDiffuseColor(diffuse);
        assertEquals(new Color3f(1, 0, 0), diffuse);
    }

    @Test
    void skipsABrokenRecordAndReadsTheRest() throws Exception {
        SceneParser parser = new SceneParser();
        parser.load(new StringReader("v 1 2 3\nv 1 x 3\nv 4 5 6\n"));
        parser.setStrict(false);
        assertEquals(2, parser.getVertexArray().length);
        assertEquals(4.0, parser.getVertexArray()[1].x, 1e-9);
    }
}
