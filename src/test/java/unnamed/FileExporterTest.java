package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The locator of an image cache cannot be written where its file cannot be made. */
class FileExporterTest {

    @Test
    void failsWhereTheFileCannotBeMade(@TempDir Path dir) {
        // The folder "missing" does not exist, so the locator file cannot be made. Export throws,
        // and the validator stays unfinished.
        FileValidator validator = new FileValidator(dir.resolve("missing").resolve("x.loc"), dir, null, true, FileNamer.LOCATOR_LEGACY);
        assertThrows(IOException.class, () -> new FileExporter(validator).export(0));
        assertFalse(validator.isFinished());
    }
}
