package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Diagnostics.save: a source's settings go into the settings file of the folder it makes, one name=value a line. */
class DiagnosticsTest {

    @Test
    void savedSettingsReadBack(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("settings");
        // Map.of has no set order and Properties compares as a map, so only each name's value is
        // checked, not the line order.
        assertTrue(Diagnostics.save(folder, Map.of("b", new Setting(3, ""), "a", new Setting(7, ""))));
        Properties read = new Properties();
        try (Reader in = Files.newBufferedReader(folder.resolve("settings.properties"))) {
            read.load(in);
        }
        // Values read back as text: the Setting's number, 7 for a.
        assertEquals(Map.of("a", "7", "b", "3"), read);
    }
}
