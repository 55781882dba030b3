package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console front end the start picks from its arguments: the project folder is typed, not chosen in a window. */
class InteractiveConsoleTest {

    @Test
    void theTypedFolderIsTheProjectTheStartOpens(@TempDir Path home) throws Exception {
        assertNull(InteractiveConsole.fromArgs(new String[] {"", "-x"}), "other arguments keep the desktop workspace");
        // the console's option selects it, as ApplicationLauncher asks
        InteractiveConsole console = InteractiveConsole.fromArgs(new String[] {"-Console"}).get();
        AppConfig config = AppConfig.getInstance();
        // The settings' base folder is the test's temp home.
        config.setBaseDir(home.toString());
        InputStream in = System.in;
        // The project folder is typed as one line on standard input, which loadOptions reads.
        System.setIn(new ByteArrayInputStream((home.resolve("site") + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            Options project = console.loadOptions(Map.of(), config, new RecordStore("", ""));
            assertEquals(home.resolve("site"), project.getInstancePath());
        } finally {
            // The real standard input is restored even if loading fails, so later tests read from
            // it.
            System.setIn(in);
        }
    }
}
