package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An item exported to a package: its folder packed into the package file with the export's header. */
class SourceExporterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void exportsAnItemToAPackageWithItsHeader(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        // The cast picks a constructor overload for null.
        Archive item = new Archive((OwnerInfo) null);
        item.setName("pipes", false);
        Segment segment = new Segment();
        segment.setName("first", false);
        item.addEntry(segment);
        File target = Files.createDirectories(home.resolve("out")).resolve("pipes.pkg").toFile();
        // The agent "ak" starts the header, and the label and document id "labeldoc" end it.
        SourceExporter exporter = new SourceExporter(item, AppContext.getInstance(), target, null, null, null, false,
                "label", "doc", "tag", "agent", null, "ak", false, null);

        assertTrue(exporter.execute());

        assertFalse(Files.exists(home.resolve("out/pipes"))); // the package folder is packed and removed
        try (ZipFile zip = new ZipFile(target)) {
            String header = zip.getComment();
            assertTrue(header.startsWith("ak")); // the agent, the licensee, the versions, the dates, the item...
            assertTrue(header.contains("pipes"));
            assertTrue(header.endsWith("labeldoc")); // ...its label and the document's id
            Path content = home.resolve("content");
            // The entry named after the item holds the archive, copied out to a file for
            // Archive.load.
            Files.copy(zip.getInputStream(zip.getEntry("pipes")), content);
            Archive read = Archive.load(content);
            assertEquals("pipes", read.getName());
            assertEquals("first", read.getEntries().get(0).getName());
        }
    }
}
