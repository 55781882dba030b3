package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The notification task: when the workspace's views clear what they drew, a POV window loads its picture's image again in the background. */
class NotifyTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void hasTheWindowLoadItsPictureAgain(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        CacheDirectory picture = SenderTest.picture(home, "station 1", 64);
        Sender view = SenderTest.openedFor(workspace, picture);
        Source source = view.getCanvas().getScene().getSource();
        // Both start true, so the wait below can only pass because the clearing reset them, not
        // because the picture never loaded.
        assertTrue(source.isComplete());
        assertTrue(view.isObserving(picture));

        // the workspace's views forget what they drew, as a change of the performance settings' image size has them
        workspace.clearCache();
        // Polled rather than asserted: the image loads again in the background, so both changes
        // come after clearCache returns.
        Gui.waitFor(() -> !view.isObserving(picture) && !source.isComplete()); // its image is being loaded again
    }
}
