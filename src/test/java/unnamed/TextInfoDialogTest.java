package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The big text dialog (details of a notification, an import's log): shown, its text copied, closed. */
class TextInfoDialogTest {

    @Test
    void theTextIsShownCopiedAndTheDialogFollowsTheWorkspace(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home); // behind the licence check, as ApplicationLauncher
        AppConfig config = AppConfig.getInstance();

        TextInfoDialog dialog = Gui.onEdt(() -> new TextInfoDialog(null, "", "head", "line 1\nline 2"));
        try {
            Gui.onEdt(() -> dialog.setVisible(true));
            // While it is shown, the dialog is registered as the workspace's dialog.
            assertSame(dialog, Gui.onEdt(workspace::getDialog));
            List<JButton> buttons = Gui.findAll(dialog.getContentPane(), JButton.class);
            buttons.removeIf(b -> b.getClass() != JButton.class); // not the scroll bars' arrows
            Gui.onEdt(() -> buttons.get(0).doClick()); // copy to the clipboard
            assertEquals("line 1\nline 2",
                    Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
            // The close button is the last plain button.
            Gui.onEdt(() -> buttons.get(buttons.size() - 1).doClick()); // close
            Gui.waitFor(() -> !dialog.isShowing());
        } finally {
            Gui.onEdt(dialog::dispose);
        }
        // After closing, the workspace no longer holds the dialog.
        assertNull(Gui.onEdt(workspace::getDialog));
    }
}
