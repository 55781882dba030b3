package unnamed;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An image pack's locator (FileValidator, the program's paged node container) written, checked and read back. */
class NodeFileHandlerTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void locatorWrittenCheckedAndReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path cache = Files.createDirectories(home.resolve("scans").resolve("scan1").resolve("tiles"));
        Files.write(cache.resolve("t0.jpg"), new byte[7]);
        Files.write(cache.getParent().resolve("image.jpg"), new byte[] {1, 2, 3});
        Path pack = Files.createDirectories(home.resolve("export")).resolve("pack");
        assertEquals(ExportResult.SUCCESS, new ImageExporter3().exportSource(new CacheDirectory(cache.getParent()), pack.toFile()));

        FileValidator read = new FileValidator(pack, null, null, false, FileNamer.LOCATOR_LEGACY);
        assertTrue(read.isFormatValid());
        assertTrue(read.seekPage((short) 0));
        assertEquals("scan1", read.getTitle());
        assertEquals(1, read.pageCount);
        List<CacheDirectory> entries = read.getEntries();
        assertEquals(1, entries.size());
        assertEquals(pack.getParent().resolve("scan1"), entries.get(0).getPath());
        assertTrue(entries.get(0).isValid(), "the cache folder copied beside the locator");
        assertTrue(read.verifyAllPages(true));

        try (RandomAccessFile raf = new RandomAccessFile(pack.toFile(), "rw")) {
            raf.seek(read.getHeavyDataPosition() + 3);
            raf.write(raf.read() + 1);
        }
        assertFalse(read.verifyAllPages(false), "a changed byte fails the checksum");
    }

    /** Skipping past the end of a short page stream stops at its end. */
    @Test
    void skippingPastTheEndStops() {
        java.io.DataInputStream page = new java.io.DataInputStream(new java.io.ByteArrayInputStream(new byte[3]));
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> NodeFileHandler.skipBytes(page, 10));
    }
}
