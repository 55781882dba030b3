package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import camera.CameraState;
import geometry.Point33;
import geometry.Vector3;

/** A request validated in the background: a project whose folder is gone is refused with a dialog; the open project passes. */
class ValidationTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aMissingProjectIsRefusedWithItsDialog(@TempDir Path home) throws Exception {
        // The workspace opens a project, which the second request uses.
        Gui.workspace(home);
        CameraState camera = new CameraState(new Point33(1, 2, 3), new Vector3(1, 0, 0));

        // The folder is never created, so the request refers to a project that is gone.
        ValidationTask refused = new ValidationTask(null, camera, new Options("gone", home.resolve("gone"), false));
        refused.execute();
        JDialog dialog = Gui.showing(JDialog.class);
        // The dialog must contain an option pane. It is closed so no window is left open.
        Gui.find(dialog, javax.swing.JOptionPane.class);
        Gui.onEdt(dialog::dispose);
        Gui.waitFor(refused::isDone);
        // The default is true, so only an explicit false in the result passes.
        assertFalse(refused.getResult().getBoolean("valid", true));

        ValidationTask passed = new ValidationTask(null, camera, Session.getOptions());
        passed.execute();
        Gui.waitFor(passed::isDone);
        // The default is false, so only an explicit true passes.
        assertTrue(passed.getResult().getBoolean("valid", false));
    }
}
