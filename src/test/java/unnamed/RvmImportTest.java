package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plant model (RVM) imported through the import dialog (RvmExporter): its groups go under the job's
 * target folder, merged with the attributes of its ATT file beside it.
 */
class RvmImportTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importDialogReadsThePlantModelAndMergesItsAttributes(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path rvm = home.resolve("plant.rvm");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(rvm))) {
            Rvm.head(out);
            Rvm.chunk(out, "MODL", 1);
            Rvm.string(out, "project");
            Rvm.string(out, "/PLANT");
            Rvm.group(out, "/PUMP1");
            Rvm.primitive(out, 9, 2f);                 // sphere, diameter 2
            Rvm.primitive(out, 2, 1f, 2f, 3f);         // box
            Rvm.end(out);
            Rvm.group(out, "/PIPE1");
            Rvm.primitive(out, 8, 0.5f, 4f);           // cylinder
            Rvm.primitive(out, 4, 1f, 0.2f, 1.5f);     // circular torus: no shape of the program
            Rvm.end(out);
            Rvm.chunk(out, "END:", 1);
        }
        // The ATT file has the model's base name. Its nested ENDs close the EQUI block and then
        // the SITE block, and P-101 belongs to /PUMP1.
        Files.write(home.resolve("plant.att"), List.of("NEW SITE /PLANT", "NEW EQUI /PUMP1", "PSPE P-101", "END", "END"));

        ExportSettings job = ImportDialog2Test.importThroughDialog(workspace, rvm.toFile(), dialog -> { });

        // The torus, which has no shape in the program, is not counted as an error.
        assertEquals(0, job.getErrorCount());
        List<Directory> read = job.getRootDirectory().getChildren();
        // The imported model is the root's last child.
        Archive model = read.get(read.size() - 1).getArchive();
        assertEquals("plant", model.getName());
        // The site /PLANT is the model's first folder, and its groups are its children.
        Directory plant = model.getDirectory().getChildren().get(0);
        List<String> groups = new ArrayList<>();
        plant.getChildren().forEach(d -> groups.add(d.getArchive().getName()));
        // Groups keep the order of the file.
        assertEquals(List.of("/PUMP1", "/PIPE1"), groups);
        Archive pump = plant.getChildren().get(0).getArchive();
        assertEquals("P-101", pump.getAttribute("PSPE"));
        List<String> kinds = new ArrayList<>();
        pump.getEntries().forEach(e -> kinds.add(e.getClass().getSimpleName()));
        // The sphere and the box come back as Sphere2 and ExtrudedPolygon, in that order.
        assertEquals(List.of("Sphere2", "ExtrudedPolygon"), kinds);
        // The pipe keeps only its cylinder; the torus adds no entry.
        assertEquals(1, plant.getChildren().get(1).getArchive().getEntries().size());
    }

    /** Writes the chunks of an RVM file. */
    static final class Rvm {
        static void head(DataOutputStream out) throws IOException {
            chunk(out, "HEAD", 2);
            // Five empty strings follow, each written as one word of zeros.
            for (int i = 0; i < 5; i++) {
                string(out, "");
            }
        }

        /**
         * Each id character takes a whole big-endian int, so "HEAD" is 16 bytes. Two fixed words
         * and the version follow.
         */
        static void chunk(DataOutputStream out, String id, int version) throws IOException {
            for (char c : id.toCharArray()) {
                out.writeInt(c);
            }
            out.writeInt(0);
            out.writeInt(1);
            out.writeInt(version);
        }

        static void string(DataOutputStream out, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // There is always at least one zero byte of padding. "/PUMP1" (6 bytes) takes 2 words
            // with 2 zeros, "project" (7) takes 2 words with 1 zero, and "" takes 1 word of zeros.
            int words = bytes.length / 4 + 1;
            out.writeInt(words);
            out.write(bytes);
            out.write(new byte[4 * words - bytes.length]);
        }

        static void group(DataOutputStream out, String name) throws IOException {
            chunk(out, "CNTB", 1);
            string(out, name);
            out.writeFloat(0f);
            out.writeFloat(0f);
            out.writeFloat(0f);
            out.writeInt(1);
        }

        static void end(DataOutputStream out) throws IOException {
            chunk(out, "CNTE", 1);
        }

        static void primitive(DataOutputStream out, int kind, float... parameters) throws IOException {
            chunk(out, "PRIM", 1);
            out.writeInt(kind);
            // Twelve floats: an identity 3×3 followed by 5, 6, 7.
            float[] matrix = {1, 0, 0, 0, 1, 0, 0, 0, 1, 5, 6, 7};
            for (float f : matrix) {
                out.writeFloat(f);
            }
            // Six zero floats come between the matrix and the kind's parameters.
            for (int i = 0; i < 6; i++) {
                out.writeFloat(0f);
            }
            for (float f : parameters) {
                out.writeFloat(f);
            }
        }
    }
}
