package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.spatial.FeatureFlag;
import app.spatial.PatchService;

/** The patch settings dialog: its sliders' values, confirmed, become the service's settings of the mode. */
class ColorDialogTest {

    @Test
    void okAppliesTheSlidersToThePatchService(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        WindowFrame main = Gui.showing(WindowFrame.class);
        assertSame(main, workspace.getMainWindow()); // the main window the workspace opened, whose view OK refreshes
        CompletableFuture<Boolean> shown = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> shown.complete(ColorDialog.show(null, FeatureFlag.VIRTUAL, false)));
        try {
            ColorDialog dialog = Gui.showing(ColorDialog.class);
            closeMessages(dialog);
            RangeSlider alpha = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), RangeSlider.class).get(0)); // alpha, threshold, range
            Gui.onEdt(() -> alpha.setDoubleValue(0.5));
            JButton ok = Gui.findAll(dialog.getContentPane(), JButton.class).get(3); // colour, second colour, reset, OK, cancel
            SwingUtilities.invokeLater(ok::doClick);
            Gui.waitFor(() -> confirmation(dialog) != null);
            Gui.answer(Gui.find(confirmation(dialog), JOptionPane.class), JOptionPane.YES_OPTION);
            assertTrue(shown.get());
            assertEquals(0.5f, PatchService.getInstance().getData().getAlpha(), 1e-6);
        } finally {
            Gui.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof ColorDialog) {
                        w.dispose();
                    }
                }
            });
            Gui.closeAll();
        }
    }

    /** Closes the message boxes the dialog may open before it (the patch origin unknown). */
    private static void closeMessages(ColorDialog dialog) throws Exception {
        Gui.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d != dialog && d.isShowing()) {
                    d.dispose();
                }
            }
        });
    }

    /** The showing confirmation box over the dialog, or null. */
    private static JDialog confirmation(ColorDialog dialog) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d != dialog && d.isShowing() && !Gui.findAll(d.getContentPane(), JOptionPane.class).isEmpty()) {
                return d;
            }
        }
        return null;
    }
}
