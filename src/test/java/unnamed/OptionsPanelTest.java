package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.shortcut.ModifierSet;

/**
 * The preferences' picture-view bindings (the bindings tab's second section): a binding edited into the other one
 * is flagged as a conflict; made different again, it is saved into the binding with the preferences.
 */
class OptionsPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void anEditedBindingThatEqualsAnotherIsFlaggedAndSaved(@TempDir Path home) throws Exception {
        PreferencesDialog dialog = PreferencesDialogTest.open(home);
        OptionsPanel pictures = Gui.findAll(Gui.find(dialog.getContentPane(), MouseSettingsPanel.class), OptionsPanel.class).get(1);
        OptionsPanel2 place = Gui.findAll(pictures, OptionsPanel2.class).get(1); // the left press
        assertEquals(0, (int) Gui.onEdt(pictures::countMatches));
        Gui.onEdt(() -> place.modeBox.setSelectedIndex(3)); // the right button, as the context menu's
        assertEquals(1, (int) Gui.onEdt(pictures::countMatches));
        Gui.onEdt(() -> place.optionB.doClick()); // with Ctrl
        assertEquals(0, (int) Gui.onEdt(pictures::countMatches));

        Gui.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
        ModifierSet saved = (ModifierSet) MouseSettings.getShortcuts().get(1).getParts().get(0);
        assertTrue(saved.isCtrl() && saved.hasButton(3));
    }

    /** A button chosen in place of the binding's button replaces it (the shown button is the first one set). */
    @Test
    void aChosenButtonReplacesTheOldOne() throws Exception {
        ModifierSet binding = new ModifierSet(InputEvent.BUTTON1_DOWN_MASK);
        Gui.onEdt(() -> {
            OptionsPanel2 panel = new OptionsPanel2(binding, "", null);
            panel.modeBox.setSelectedIndex(3);
            panel.saveSettings();
        });
        assertEquals(3, binding.firstButtonIndex());
    }
}
