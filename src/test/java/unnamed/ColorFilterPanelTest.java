package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The colour-filter panel of the main panel, on the project the workspace opened (its file is open in
 * the viewer, its world system in the session): R/G/B toggles set the display's filters; the combo
 * starts on the world system.
 */
class ColorFilterPanelTest {

    @Test
    void togglesSetTheFiltersAndTheComboStartsOnTheWorld(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        WindowFrame main = Gui.showing(WindowFrame.class); // the main window holds the main panel at its foot
        ColorFilterPanel panel = Gui.find(main.getContentPane(), MainPanel.class).getCenterPanel();
        DisplayState state = DisplayState.getInstance();

        Gui.onEdt(() -> {
            // Synced first, so the toggles start from the display state and each click flips it.
            panel.syncFromSettings();
            panel.getRedToggle().doClick();
            panel.getGreenToggle().doClick();
        });
        assertTrue(state.isRedFilter() && state.isGreenFilter());
        // With red and green on, the blue toggle is disabled; turning one off enables it again.
        assertFalse(panel.getBlueToggle().isEnabled());
        Gui.onEdt(() -> panel.getRedToggle().doClick());
        assertFalse(state.isRedFilter());
        assertTrue(panel.getBlueToggle().isEnabled());
        // Green is turned off again, so no filter is left on.
        Gui.onEdt(() -> panel.getGreenToggle().doClick());

        // The combo is built from the application context; the world system is the entry with no
        // transform.
        Gui.onEdt(() -> panel.setupCombo(AppContext.getInstance()));
        InputSource2 shown = (InputSource2) panel.itemCombo.getSelectedItem();
        assertNull(shown.getTransform()); // the world system
        Gui.closeAll();
    }
}
