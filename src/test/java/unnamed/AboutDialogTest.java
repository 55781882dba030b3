package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The About box shows the program's build and closes with Escape. */
class AboutDialogTest {

    @Test
    void theAboutBoxShowsTheBuildAndClosesWithEscape(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        // Built on the EDT as Swing requires, then shown with invokeLater so that a modal dialog
        // cannot block the test thread.
        AboutDialog about = Gui.onEdt(() -> new AboutDialog(workspace, null, AppConfig.getInstance()));
        SwingUtilities.invokeLater(() -> about.setVisible(true));
        Gui.waitFor(about::isShowing);
        String build = BuildInfo.getVersionText() + " " + BuildInfo.getBuildTimestamp();
        // The label may carry text before the build, so it is matched with endsWith.
        assertTrue(Gui.findAll(about.getContentPane(), JLabel.class).stream()
                .anyMatch(label -> label.getText() != null && label.getText().endsWith(build)));
        // Escape goes through the root pane's key binding. Closing disposes the dialog, so the
        // wait is on isDisplayable.
        Gui.onEdt(() -> about.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                .actionPerformed(new ActionEvent(about, ActionEvent.ACTION_PERFORMED, "")));
        Gui.waitFor(() -> !about.isDisplayable());
    }
}
