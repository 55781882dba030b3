package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opening a project folder: its encrypted store (.myp) is read into the project. */
class AppInstallTest {

    @Test
    void opensAProjectAndReadsItsEncryptedStore(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("site");
        // The folder does not exist yet; open with true still returns a project.
        AppInstall made = AppInstall.open(folder, true);
        assertFalse(made.isAvailable(), "a new project has no store yet");
        made.setTitle("North wing");
        made.setVersion("2.1");
        // checkMyp writes the store and reports true; the file exists after it.
        assertTrue(made.checkMyp());
        Path store = folder.resolve(InstallTarget.MYP.getFileName());
        // ISO-8859-1 maps every byte to a character, so any content decodes and the plain title
        // would show if stored.
        assertFalse(new String(Files.readAllBytes(store), StandardCharsets.ISO_8859_1).contains("North wing"));

        AppInstall opened = AppInstall.open(folder, true);
        assertTrue(opened.isAvailable());
        assertEquals("North wing", opened.getTitle());
        assertEquals("2.1", opened.getVersion());

        // a store that cannot be decrypted leaves the project with its defaults
        Files.write(store, new byte[] { 1, 2, 3 });
        // Three bytes cannot be decrypted. Open still succeeds, with an empty title.
        assertEquals("", AppInstall.open(folder, true).getTitle());
    }
}
