package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The viewer settings dialog of a workspace (behind the licence check) applies its settings and keeps them. */
class SettingsDialogTest {

    private SettingsDialog dialog;

    @AfterEach
    void close() throws Exception {
        // Disposes the dialog opened last.
        Gui.onEdt(dialog::dispose);
    }

    private SettingsDialog open(AppContext3 workspace) throws Exception {
        dialog = Gui.onEdt(() -> new SettingsDialog(null, workspace));
        Gui.onEdt(() -> dialog.setVisible(true));
        Gui.waitFor(dialog::isShowing);
        return dialog;
    }

    @Test
    void theSpacingIsWrittenToTheViewSettingsAndShownAgain(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        open(workspace);
        // The slider is applied as it moves, with no OK: 25 becomes a scale of 25 / 100 = 0.25.
        Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JSlider.class).setValue(25));
        assertEquals(0.25F, ViewSettings.getInstance().getScale(), 1e-6);
        Gui.onEdt(dialog::dispose);
        // A new dialog reads the scale back: 0.25 is shown as 25.
        open(workspace);
        assertEquals(25, (int) Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JSlider.class).getValue()));
    }

    @Test
    void theZoomSlidersOfTheGridTabSetTheViewerModel(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        open(workspace);
        Gui.onEdt(() -> {
            dialog.minZoomSlider.setValue(40);
            dialog.maxZoomSlider.setValue(300);
        });
        // The minimum zoom writes the model's width and the maximum its distance, and they are
        // applied at once.
        assertEquals(40, workspace.getApp().getWidth(), 1e-9);
        assertEquals(300, workspace.getApp().getDistance(), 1e-9);
    }
}
