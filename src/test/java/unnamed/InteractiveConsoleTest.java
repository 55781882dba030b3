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
        config.setBaseDir(home.toString());
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream((home.resolve("site") + "\n").getBytes(StandardCharsets.UTF_8)));
        try {
            Options project = console.loadOptions(Map.of(), config, new RecordStore("", ""));
            assertEquals(home.resolve("site"), project.getInstancePath());
        } finally {
            System.setIn(in);
        }
    }

    /** Started on an input that has ended, the console's reader stops instead of spinning on the end; its handler goes on. */
    @Test
    void theReaderStopsWhenTheInputEnds() throws Exception {
        InteractiveConsole console = InteractiveConsole.fromArgs(new String[] {"-Console"}).get();
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        ThreadGroup workers = new ThreadGroup("console"); // the threads the start makes join the group of the thread that starts it
        try {
            Thread starter = new Thread(workers, () -> console.onStart(null));
            starter.start();
            starter.join();
            long end = System.currentTimeMillis() + 10_000;
            while (workers.activeCount() > 1 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(1, workers.activeCount(), "the reader thread still runs");
        } finally {
            console.stop();
            System.setIn(in);
        }
    }
}
