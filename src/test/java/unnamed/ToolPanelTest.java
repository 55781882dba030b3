package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tool strip of the context's window: its bars for the current project, and the creation mode it restores. */
class ToolPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theStripHoldsTheProjectBarAndRestoresTheLastCreationMode(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Gui.onEdt(() -> {
            AppContext6 context = workspace.getContext();
            // The first ToolPanel in the station's window.
            ToolPanel tools = Gui.findAll(SwingUtilities.getWindowAncestor(context.getStation()), ToolPanel.class).get(0);
            assertEquals(1, Gui.findAll(tools, ScanToolBar.class).size()); // a project is open
            assertEquals(1, Gui.findAll(tools, ToolbarPanel.class).size());

            JRadioButton radio = Gui.findAll(tools.getInputPanel(), JRadioButton.class).stream()
                    .filter(b -> b.getActionCommand().equals("3204")).findFirst().orElseThrow();
            radio.doClick();
            workspace.setActiveTool(workspace.getDefaultTool()); // another tool ends the mode
            // With the default tool active, no creation mode is reported.
            assertNull(workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));

            // restoreInput reselects the last chosen radio and sets its mode again.
            tools.restoreInput();
            assertTrue(radio.isSelected());
            assertEquals(3204, workspace.handle(Command.SET_ITEM_CREATE_MODE_CLASS, null));
        });
    }
}
