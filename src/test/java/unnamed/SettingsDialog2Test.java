package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The render options dialog, opened over the main window, fills its Options2 record on OK. */
class SettingsDialog2Test {

    @Test
    void okWritesTheChosenRotation(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        SettingsDialog2 dialog = Gui.onEdt(() -> new SettingsDialog2(workspace.getWindow()));
        // Shown from a later event, so the test thread is not held while the dialog is open.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        Gui.waitFor(dialog::isShowing);
        Gui.onEdt(() -> {
            List<JRadioButton> rotations = Gui.findAll(dialog.getContentPane(), JRadioButton.class);
            rotations.get(rotations.size() - 1).doClick(); // the last rotation button: 180 degrees
            // The root pane's default button is OK.
            dialog.getRootPane().getDefaultButton().doClick();
        });
        Gui.waitFor(() -> !dialog.isShowing());
        // The 180 degree choice is kept as pi radians, in the field opacity.
        assertEquals(Math.PI, dialog.getSettings().opacity);
        // This class closes its windows here rather than after each test.
        Gui.closeAll();
    }
}
