package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The point display settings in the preferences' interface tab: the point size put in force, light presets chosen and matched. */
class ColorSettingsPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void pointSizeAndLightPresets(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        WindowFrame frame = Gui.showing(WindowFrame.class);
        List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class);
        // Posted, so the test thread can wait for the preferences dialog the button opens.
        SwingUtilities.invokeLater(() -> buttons.get(2).doClick()); // the preferences
        PreferencesDialog dialog = Gui.showing(PreferencesDialog.class);
        ColorSettingsPanel panel = Gui.find(dialog.getContentPane(), ColorSettingsPanel.class);
        // The second combo holds the light presets.
        JComboBox<?> lightBox = Gui.findAll(panel, JComboBox.class).get(1);
        // size, opacity; the light's depth, width and spacing
        List<JSlider> sliders = Gui.findAll(panel, JSlider.class);
        Settings5 settings = workspace.getContext().getSettings();

        Gui.onEdt(() -> sliders.get(0).setValue(7));
        // The size slider takes effect in the workspace at once.
        assertEquals(7f, workspace.getPointSize());

        Gui.onEdt(() -> lightBox.setSelectedItem(LightPresetKind.MEDIUM));
        // Choosing MEDIUM moves the slider at index 3 to 25 and stores depth 5 and spacing 25 in
        // the settings.
        assertEquals(25, sliders.get(3).getValue());
        assertEquals(5, settings.getDepth());
        assertEquals(25, settings.getSpacing());

        Gui.onEdt(() -> sliders.get(2).setValue(6)); // no built-in preset has these values: the user's own
        assertInstanceOf(DefaultParameters.class, lightBox.getSelectedItem());
        // The sliders at 2, 3 and 4 are set to 2, 10 and 10, after which the box matches the small
        // preset again.
        Gui.onEdt(() -> {
            sliders.get(2).setValue(2);
            sliders.get(3).setValue(10);
            sliders.get(4).setValue(10);
        });
        assertSame(LightPresetKind.SMALL, lightBox.getSelectedItem()); // the values of the small preset
    }
}
