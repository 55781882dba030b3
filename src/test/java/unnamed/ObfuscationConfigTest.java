package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clash job: an object's configuration shows its clashes until its mode is toggled, and back. */
class ObfuscationConfigTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void togglingSwitchesTheClashModeBothWays(@TempDir Path home) throws Exception {
        Workspace workspace = Gui.workspace(home);
        ObfuscationConfig config = new ObfuscationConfig(new Archive(workspace));
        // A new configuration starts out clashing, so the first toggle must lead to NONE.
        assertTrue(config.isClashing());

        config.toggleMode();
        assertEquals(ClashMode.NONE, config.getMode());
        assertFalse(config.isClashing());
        // A second toggle must bring the clashes back, so the mode switches both ways.
        config.toggleMode();
        assertTrue(config.isClashing());
    }
}
