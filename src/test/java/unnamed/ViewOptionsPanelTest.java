package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view options bar: the actual-size toggle ends fitting to the window; without an active event the translate toggle is off. */
class ViewOptionsPanelTest {

    @Test
    void actualSizeEndsFitAndTranslateNeedsAnEvent(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Gui.onEdt(() -> {
            AppContext6 context = new AppContext6(Workspace.getInstance());
            ViewOptionsPanel bar = new ViewOptionsPanel(context, javax.swing.SwingConstants.HORIZONTAL);
            assertTrue(bar.getComponentCount() > 0);
            bar.setOptionEnabled(true);
            assertTrue(context.isActualSize());
            assertFalse(context.isFitToWindow());
            bar.updateHandles();
            if (bar.getTranslateButton() != null) {
                assertFalse(bar.getTranslateButton().isSelected());
                assertFalse(bar.getTranslateButton().isEnabled());
            }
        });
    }
}
