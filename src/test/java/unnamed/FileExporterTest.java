package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Writes the locator of an image cache folder into its file: the folder's name, then each file's name and size. */
class FileExporterTest {

    @Test
    void writesTheLocatorOfTheCacheFolder(@TempDir Path dir) throws IOException {
        Path cache = Files.createDirectories(dir.resolve("scan"));
        Files.write(cache.resolve("a"), new byte[] {1, 2, 3});
        Files.write(cache.resolve("b"), new byte[5]);
        Path locator = dir.resolve("scan.loc");
        Files.write(locator, new byte[100]); // an old locator is replaced
        FileValidator validator = new FileValidator(locator, cache, null, true, FileNamer.LOCATOR_LEGACY);

        long written;
        try (FileExporter exporter = new FileExporter(validator)) {
            written = exporter.export(0);
        }

        assertTrue(validator.isFinished());
        assertEquals(locator.toFile(), validator.current);
        assertEquals(Files.size(locator), written);
        try (DataInputStream in = new DataInputStream(Files.newInputStream(locator))) {
            assertEquals("scan", in.readUTF());
            assertEquals(2, in.readInt());
            assertEquals("a", in.readUTF());
            assertEquals(3L, in.readLong());
            assertEquals("b", in.readUTF());
            assertEquals(5L, in.readLong());
        }
    }

    @Test
    void failsWhereTheFileCannotBeMade(@TempDir Path dir) {
        FileValidator validator = new FileValidator(dir.resolve("missing").resolve("x.loc"), dir, null, true, FileNamer.LOCATOR_LEGACY);
        assertThrows(IOException.class, () -> new FileExporter(validator).export(0));
        assertFalse(validator.isFinished());
    }
}
