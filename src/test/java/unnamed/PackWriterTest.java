package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A model tree written as a pack (zip of archive indexes and entry files) and loaded back. */
class PackWriterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void writesAPackAndLoadsItBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Archive model = new Archive((OwnerInfo) null);
        model.setName("model", false);
        Archive pipes = new Archive((OwnerInfo) null);
        pipes.setName("pipes", false);
        model.addChild(pipes);
        Segment first = new Segment();
        first.setName("first", false);
        first.setIndex(3);
        model.addEntry(first);
        Segment second = new Segment();
        second.setName("second", false);
        pipes.addEntry(second);
        File file = home.resolve("model.pack").toFile();
        Files.write(file.toPath(), new byte[] {1, 2}); // an old file is replaced

        assertTrue(new PackWriter().save(file, model, null, null));

        Archive read = new PackLoader(new ExportSettings(Workspace.getCurrent(), file)).load();
        assertEquals("model", read.getName());
        assertEquals(1, read.getEntries().size());
        assertEquals("first", read.getEntries().get(0).getName());
        assertEquals(1, read.getChildren().size());
        Archive child = read.getChildren().get(0);
        assertEquals("pipes", child.getName());
        assertEquals("second", child.getEntries().get(0).getName());
        assertEquals(file.getName(), read.getState().name);
    }

    @Test
    void refusesWhatIsNoArchiveAndAFileThatIsNoPack(@TempDir Path home) throws Exception {
        File file = home.resolve("entry.pack").toFile();
        assertFalse(new PackWriter().save(file, new Segment(), null, null));
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertNull(new PackLoader(new ExportSettings(null, file)).load());
    }
}
