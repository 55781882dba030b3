package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A progress card of the status button's list: its bar follows the job, its details open in a dialog. */
class ProgressPanel2Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theBarFollowsTheJobAndTheDetailsOpenInADialog(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        ActionHandler status = workspace.getStatusButton();
        // A message with a number comes back as a progress card, here at 40 percent.
        ProgressPanel2 card = assertInstanceOf(ProgressPanel2.class, Gui.onEdt(() -> status.addMessage("export", 40f)));
        // The list-mode panel is the one the user sees; its buttons are looked up there.
        JPanel shown = Gui.onEdt(() -> card.updateState(DisplayMode.LIST));
        assertTrue(card.getBar().isVisible());
        Gui.onEdt(() -> card.setProgress(100f));
        // At 100 percent the bar hides.
        assertFalse(card.getBar().isVisible());

        Gui.onEdt(() -> card.addDetail("scan.e57", "unreadable"));
        List<JButton> buttons = Gui.findAll(shown, JButton.class);
        // The details button is the card's last button.
        Gui.onEdt(() -> buttons.get(buttons.size() - 1).doClick());
        TextInfoDialog dialog = Gui.showing(TextInfoDialog.class);
        try {
            assertTrue(Gui.find(dialog.getContentPane(), JTextArea.class).getText().contains("unreadable"));
        } finally {
            // In finally, so the dialog and the card are dealt with even when the check fails.
            Gui.onEdt(dialog::dispose);
            Gui.onEdt(() -> status.tagDirectory(card));
        }
    }

    @Test
    void theArgumentsChooseTheKindOfEntry(@TempDir Path home) throws Exception {
        ActionHandler status = Gui.workspace(home).getStatusButton();
        ActionListener retry = e -> { };
        assertInstanceOf(MessagePanel.class, Gui.onEdt(() -> status.createEntry("saved")));
        assertInstanceOf(MessageWithActionPanel.class, Gui.onEdt(() -> status.createEntry("failed", retry)));
        assertInstanceOf(ProgressPanel2.class, Gui.onEdt(() -> status.createEntry("export", 5)));
        // Two texts, or no arguments, make no entry.
        assertNull(Gui.onEdt(() -> status.createEntry("a", "b")));
        assertNull(Gui.onEdt(() -> status.createEntry()));
    }
}
