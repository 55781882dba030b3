package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RadioChoiceDialog offers options as radio buttons: an option button confirms the one chosen; closing it does not. */
class RadioChoiceDialogTest {

    private static RadioChoiceDialog open(int index) throws Exception {
        RadioChoiceDialog dialog = Gui.onEdt(() -> new RadioChoiceDialog(null, null, "", "",
                new String[] {"E57", "LAS", "PTS"}, index));
        SwingUtilities.invokeLater(() -> dialog.setVisible(true)); // modal: shown from its own event
        Gui.waitFor(dialog::isShowing);
        return dialog;
    }

    @Test
    void theOptionButtonConfirmsTheChosenOption(@TempDir Path home) throws Exception {
        Gui.workspace(home); // the dialog takes keys through the workspace's key-handler registry
        RadioChoiceDialog dialog = open(0);
        assertEquals(0, dialog.getSelectedIndex());
        Gui.onEdt(() -> {
            List<JRadioButton> radios = Gui.findAll(dialog.getPane(), JRadioButton.class);
            assertEquals(List.of("E57", "LAS", "PTS"), radios.stream().map(JRadioButton::getText).toList());
            radios.get(2).doClick();
        });
        Gui.onEdt(() -> Gui.findAll(dialog.getPane(), JButton.class).stream() // the option buttons, not the scroll arrows
                .filter(b -> SwingUtilities.getAncestorOfClass(JScrollBar.class, b) == null).findFirst().get().doClick());
        Gui.waitFor(() -> !dialog.isShowing());
        assertTrue(dialog.isConfirmed());
        assertEquals(2, dialog.getSelectedIndex());
    }

    @Test
    void closingTheWindowConfirmsNothing(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        RadioChoiceDialog dialog = open(1);
        Gui.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isConfirmed());
        assertEquals(1, dialog.getSelectedIndex());
    }

    @Test
    void whileShownItTakesTheKeysOfTheRegistry(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        RadioChoiceDialog dialog = open(0);
        try {
            KeyEvent key = new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
            assertTrue(Gui.onEdt(() -> Workspace.getKeyHandlerRegistry().dispatchKeyEvent(key)));
        } finally {
            Gui.closeAll();
        }
    }
}
