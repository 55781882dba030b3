package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view options bar of the workspace's context: its actual-size and fit buttons switch the views between the two. */
class ViewOptionsPanelTest {

    @Test
    void theActualSizeAndFitButtonsSwitchTheViews(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        AppContext6 context = workspace.getContext();
        Gui.onEdt(() -> {
            ViewOptionsPanel bar = new ViewOptionsPanel(context, javax.swing.SwingConstants.HORIZONTAL);
            List<JRadioButton> buttons = Gui.findAll(bar, JRadioButton.class);
            // the first two: fit to window, actual size
            buttons.get(1).doClick();
            assertTrue(context.isActualSize());
            assertFalse(context.isFitToWindow());
            buttons.get(0).doClick();
            assertTrue(context.isFitToWindow());
            assertFalse(context.isActualSize());
        });
    }
}
