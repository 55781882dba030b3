package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 3D perspective view: Selection shows its Java 3D canvas in a window and toggles fly/walk navigation. */
class SelectionTest {

    @Test
    void showsCanvasAndTogglesWalkMode(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            Selection view = new Selection(workspace, ViewInfo.MANUAL, false, "");
            JFrame f = new JFrame();
            f.add(view);
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        try {
            Selection view = Gui.find(frame.getContentPane(), Selection.class);
            Gui.waitFor(() -> view.getCapturable().isShowing());
            Gui.onEdt(() -> {
                assertFalse(view.isWalkMode());
                view.toggleWalkMode();
                assertTrue(view.isWalkMode());
                view.toggleWalkMode();
                assertFalse(view.isWalkMode());
            });
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }

    /** The 3D cursor of the workspace keeps its direction from the view's eye while pulled in and pushed out. */
    @Test
    void cursorIsPulledInAndPushedOut(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Gui.onEdt(() -> {
            Selection view = new Selection(workspace, ViewInfo.MANUAL, false, "");
            Cursor3D cursor = AppContext.get().cursor();
            cursor.setTarget(view);
            assertSame(view, cursor.getTarget());
            cursor.pullIn(5.0);
            assertEquals(5.0, cursor.distanceToTarget(), 1e-9);
            cursor.pushOut(2.0);
            assertEquals(7.0, cursor.distanceToTarget(), 1e-9);
        });
    }
}
