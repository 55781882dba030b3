package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The creation-mode tool bar: a radio button of the command table applies its mode with its extras;
 * the preview's item (SetIconNameAction) keeps its icon name and applies the preview mode; clicked
 * again, the button ends its mode; a locked workspace refuses a mode and the button falls back.
 */
class RadioButtonPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static final String MODE = SettingKey.SET_ITEM_CREATE_MODE_CLASS.name();

    @Test
    void radioButtonAndPreviewChooseTheCreationMode(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        // the command table under its (blank) key; the blank separator takes one character a field:
        // key, command, icon, tool tip, mode code, extras
        ServiceRegistry.getInstance().put("", List.of("kvit5x"));
        try {
            Gui.onEdt(() -> {
                Workspace workspace = Workspace.getInstance();
                RadioButtonPanel bar = new RadioButtonPanel(new AppContext6(workspace), SwingConstants.HORIZONTAL);
                bar.initActions(); // the table's preview entry (code 3202)
                JRadioButton radio = Gui.findAll(bar, JRadioButton.class).get(0);

                IconState.iconName = null;
                RadioButtonPanel.getPreview().getMainButton().doClick();
                assertNotNull(IconState.iconName);
                assertEquals("", workspace.getSettings().get(MODE));
                assertEquals(3202, workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));

                radio.doClick();
                assertTrue(radio.isSelected());
                assertEquals("v", bar.selectedCommand);
                assertEquals("x", workspace.getSettings().get(MODE));
                assertFalse(RadioButtonPanel.getPreview().getMainButton().isEnabled());

                radio.doClick(); // clicked again: the mode ends, the default tool is active
                assertNull(workspace.getSettings().get(MODE));
                assertNull(workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));

                workspace.locked = true;
                try {
                    radio.doClick();
                    assertFalse(radio.isSelected());
                    assertFalse(radio.isEnabled());
                    assertNull(workspace.getSettings().get(MODE));
                } finally {
                    workspace.locked = false;
                }
            });
        } finally {
            ServiceRegistry.getInstance().put("", null);
        }
    }
}
