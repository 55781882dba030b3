package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.shortcut.ModifierSet;
import app.shortcut.Shortcut;

/**
 * The mouse bindings panel: editing a binding into another one flags the conflict, and saving writes the
 * edit. The preferences' bindings sections (MouseSettingsPanel) list no binding, so the panel is given two.
 */
class OptionsPanelTest {

    @Test
    void anEditedBindingThatEqualsAnotherIsFlaggedAndSaved() throws Exception {
        ModifierSet zoom = new ModifierSet(InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        ModifierSet rotate = new ModifierSet(InputEvent.BUTTON1_DOWN_MASK);
        OptionsPanel panel = Gui.onEdt(() -> new OptionsPanel(List.of(
                new Shortcut(SettingKey.MOUSE_ZOOM_SPEED, Messages.DEFAULT_STYLE, zoom),
                new Shortcut(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, Messages.DEFAULT_STYLE, rotate)), "", null));
        assertEquals(0, (int) Gui.onEdt(panel::countMatches));
        Gui.onEdt(() -> Gui.findAll(panel, OptionsPanel2.class).get(1).optionB.doClick());
        assertEquals(1, (int) Gui.onEdt(panel::countMatches));
        Gui.onEdt(() -> { panel.allChecked(); }); // saves the editors into their bindings
        assertTrue(rotate.isCtrl() && rotate.hasButton(1));
    }
}
