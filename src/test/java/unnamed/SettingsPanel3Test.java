package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The performance settings in the preferences' system tab: applied as they change, saved, and taken back from the saved file. */
class SettingsPanel3Test {

    @AfterEach
    void restore() throws Exception {
        Gui.closeAll();
        // Puts back the static grid sizes and the quality tier that later tests start from.
        GridSource.setSize(false, 32);
        GridSource.setSize(true, 16);
        GraphicsSettings.setQualityLevel(QualityTier.HIGH);
    }

    @Test
    void theGridSizeIsAppliedSavedAndTakenBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        WindowFrame frame = Gui.showing(WindowFrame.class);
        List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class);
        SwingUtilities.invokeLater(() -> buttons.get(2).doClick()); // the preferences
        PreferencesDialog dialog = Gui.showing(PreferencesDialog.class);
        SettingsPanel3 panel = Gui.find(dialog.getContentPane(), SettingsPanel3.class);
        // the sliders: quality, detail, grid width, grid height; then save and apply
        List<SliderPanel2> sliders = Gui.findAll(panel, SliderPanel2.class);
        JSpinner width = Gui.find(sliders.get(2), JSpinner.class);
        // Only the panel's own children are taken, so the arrow buttons inside the sliders'
        // spinners are left out. Index 0 saves and index 1 applies.
        List<JButton> panelButtons = java.util.Arrays.stream(panel.getComponents()).filter(JButton.class::isInstance)
                .map(JButton.class::cast).toList();

        Gui.onEdt(() -> width.setValue(20));
        assertEquals(20, GridSource.getSize(false)); // in force at once
        Gui.onEdt(() -> panelButtons.get(0).doClick()); // save
        Path file = home.resolve("performance.properties");
        // The grid width is saved under primaryLimit. The file's text is the failure message.
        assertTrue(Files.readAllLines(file).contains("primaryLimit=20"), Files.readString(file));

        Gui.onEdt(() -> width.setValue(25));
        assertEquals(25, GridSource.getSize(false));
        Gui.onEdt(() -> panelButtons.get(1).doClick()); // apply: back to the saved settings
        // Applying resets the spinner as well as the grid size.
        assertEquals(20, width.getValue());
        assertEquals(20, GridSource.getSize(false));
    }
}
