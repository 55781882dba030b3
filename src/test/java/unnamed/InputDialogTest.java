package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** InputDialog prompts for a text: OK hides it confirmed with the typed text; closing it leaves it unconfirmed. */
class InputDialogTest {

    @Test
    void okConfirmsTheTypedTextAndClosingDoesNot(@TempDir Path home) throws Exception {
        Gui.workspace(home); // the dialog registers with the workspace while shown
        // The dialog is built on the event thread, as Swing components are.
        InputDialog dialog = Gui.onEdt(() -> new InputDialog(null, null, "scan", "", ""));
        SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // modal: shown from its own event
        Gui.waitFor(dialog::isShowing);
        Gui.onEdt(() -> {
            dialog.input.setText("scan 7");
            // The option pane's first button is OK.
            Gui.findAll(dialog.getOptionPane(), JButton.class).get(0).doClick();
        });
        Gui.waitFor(() -> !dialog.isShowing());
        assertTrue(dialog.isConfirmed());
        assertEquals("scan 7", dialog.getInput());

        // A new dialog is used, since the first one is already confirmed.
        InputDialog closed = Gui.onEdt(() -> new InputDialog(null, null, "", "", ""));
        SwingUtilities.invokeLater(() -> closed.setVisible(true));
        Gui.waitFor(closed::isShowing);
        // The window is closed as its title bar's close does it, with no button pressed.
        Gui.onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !closed.isShowing());
        assertFalse(closed.isConfirmed());
    }
}
