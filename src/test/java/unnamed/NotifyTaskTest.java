package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The notification task: in the background, it has a POV window load its picture's image again. */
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
        assertTrue(source.isComplete());
        assertTrue(view.isObserving(picture));

        NotifyTask task = new NotifyTask(workspace, new ProgressPanel(), view);
        task.execute();
        Gui.waitFor(task::isDone);
        assertEquals(100, task.getProgress());
        assertFalse(source.isComplete()); // its image is being loaded again
        assertFalse(view.isObserving(picture));
    }
}
