package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view options bar of a POV window's tool strip: its actual-size and fit buttons switch the workspace's views between the two. */
class ViewOptionsPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theActualSizeAndFitButtonsSwitchTheViews(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        AppContext6 context = workspace.getContext();
        ViewOptionsPanel bar = ScanToolBarTest.barOfAPovWindow(workspace, home, "station 1", ViewOptionsPanel.class);
        List<JRadioButton> buttons = Gui.findAll(bar, JRadioButton.class); // the first two: fit to window, actual size
        // Actual size and fit are exclusive: choosing one clears the other.
        Gui.onEdt(() -> buttons.get(1).doClick());
        assertTrue(context.isActualSize());
        assertFalse(context.isFitToWindow());
        Gui.onEdt(() -> buttons.get(0).doClick());
        assertTrue(context.isFitToWindow());
        assertFalse(context.isActualSize());
    }
}
