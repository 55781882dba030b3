package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static MessageDialog open() throws Exception {
        MessageDialog dialog = Gui.onEdt(() -> new MessageDialog(null, "", "a.txt"));
        // setVisible is called through invokeLater, not onEdt, so this thread stays free to find
        // the dialog while setVisible may still be running.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        return Gui.showing(MessageDialog.class);
    }

    /** A file-name conflict: the user's choice is the dialog's result; closing it cancels. */
    @Test
    void conflictIsResolvedByTheButtonChosen(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MessageDialog dialog = open();
        List<JButton> buttons = Gui.findAll(dialog.getContentPane(), JButton.class);
        // Of the five buttons, index 1 gives REPLACE and index 2 gives SKIPALL.
        assertEquals(5, buttons.size());
        Gui.onEdt(() -> buttons.get(1).doClick());
        Gui.waitFor(() -> !dialog.isShowing());
        assertEquals(ConflictChoice.REPLACE, dialog.getResult());

        MessageDialog second = open();
        List<JButton> others = Gui.findAll(second.getContentPane(), JButton.class);
        Gui.onEdt(() -> others.get(2).doClick());
        Gui.waitFor(() -> !second.isShowing());
        assertEquals(ConflictChoice.SKIPALL, second.getResult());

        MessageDialog third = open();
        // WINDOW_CLOSING acts like the window's close box; it sets no button choice, so the result
        // is CANCEL.
        Gui.onEdt(() -> third.dispatchEvent(new WindowEvent(third, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !third.isShowing());
        assertEquals(ConflictChoice.CANCEL, third.getResult());
    }
}
