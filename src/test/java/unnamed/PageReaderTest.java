package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pages loaded from a model file: a page for each entry of the file, labelled with its group. */
class PageReaderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void loadsAPageForEachEntryOfTheFile(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path rvm = home.resolve("pages.rvm");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(rvm))) {
            // One model: an empty string, "/AREA", then the group "/TANK" holding two primitives.
            RvmImportTest.Rvm.head(out);
            RvmImportTest.Rvm.chunk(out, "MODL", 1);
            RvmImportTest.Rvm.string(out, "");
            RvmImportTest.Rvm.string(out, "/AREA");
            RvmImportTest.Rvm.group(out, "/TANK");
            RvmImportTest.Rvm.primitive(out, 9, 3f);
            RvmImportTest.Rvm.primitive(out, 10, 0f, 2f);
            RvmImportTest.Rvm.end(out);
            RvmImportTest.Rvm.chunk(out, "END:", 1);
        }
        PageReader reader = new PageReader(Workspace.current());
        Options options = Workspace.getCurrentProject().getOptions();

        List<Page> pages = reader.loadPages(rvm.toString(), options);

        List<String> labels = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        for (Page page : pages) {
            labels.add(page.getLabel());
            kinds.add(page.getEntry().getClass().getSimpleName());
        }
        // Each primitive gives a page labelled with its enclosing group, so both read /TANK and
        // none reads /AREA.
        assertEquals(List.of("/TANK", "/TANK"), labels);
        assertEquals(List.of("Sphere2", "Segment"), kinds);
        // A file that does not exist gives null, not an empty list.
        assertNull(reader.loadPages(home.resolve("missing.rvm").toString(), options));
    }
}
