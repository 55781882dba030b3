package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The creation-mode tool bar: a radio button of the program's command table applies its mode;
 * the preview's item (SetIconNameAction) keeps its icon name and applies the preview mode; clicked
 * again, the button ends its mode; a locked workspace refuses a mode and the button falls back.
 */
class RadioButtonPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void radioButtonAndPreviewChooseTheCreationMode(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Gui.onEdt(() -> {
            Workspace workspace = Workspace.getInstance();
            // the bar's buttons and preview come from the program's command table
            RadioButtonPanel bar = new RadioButtonPanel(new AppContext6(workspace), SwingConstants.HORIZONTAL);
            JRadioButton radio = Gui.findAll(bar, JRadioButton.class).stream()
                    .filter(b -> b.getActionCommand().equals("3204")).findFirst().orElseThrow();

            IconState.iconName = null;
            RadioButtonPanel.getPreview().getMainButton().doClick();
            assertNotNull(IconState.iconName);
            assertEquals(3202, workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));

            radio.doClick();
            assertTrue(radio.isSelected());
            assertEquals("3204", bar.selectedCommand);
            assertEquals(3204, workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));
            assertFalse(RadioButtonPanel.getPreview().getMainButton().isEnabled());

            radio.doClick(); // clicked again: the mode ends, the default tool is active
            assertNull(workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));

            workspace.locked = true;
            try {
                radio.doClick();
                assertFalse(radio.isSelected());
                assertFalse(radio.isEnabled());
                assertNull(workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));
            } finally {
                workspace.locked = false;
            }
        });
    }

    /** In simple mode the bar holds the reduced set of buttons, not the command table's. */
    @Test
    void simpleModeBuildsTheReducedButtons(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Gui.onEdt(() -> {
            Workspace workspace = Workspace.getInstance();
            workspace.limitedMode = true;
            try {
                RadioButtonPanel bar = new RadioButtonPanel(new AppContext6(workspace), SwingConstants.HORIZONTAL);
                assertTrue(Gui.findAll(bar, JRadioButton.class).get(0).isSelected()); // the default button
                assertTrue(Gui.findAll(bar, JRadioButton.class).stream().noneMatch(b -> b.getActionCommand().equals("3204")));
            } finally {
                workspace.limitedMode = false;
            }
        });
    }
}
