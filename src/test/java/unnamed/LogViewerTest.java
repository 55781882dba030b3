package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The log viewer finds the program's log, shows it, and stays open until the log is reported. */
class LogViewerTest {

    @Test
    void theLogIsFoundShownAndClosedByReportingIt(@TempDir Path home) throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.setBaseDir(home.toString());
        Path log = Log.initLogging(home, "run", Level.INFO); // the log the start opens
        Log.LOGGER.info("marker line");
        Path found = LogViewer.findLogFile(config);
        assertEquals(log, found);

        Thread viewer = new Thread(() -> LogViewer.showFile(found, config));
        viewer.start();
        JDialog dialog = Gui.showing(JDialog.class);
        assertTrue(Gui.onEdt(() -> Gui.find(dialog, JTextPane.class).getText()).contains("marker line"));
        // the option buttons are Report then Quit (the scroll bars' arrows are buttons too)
        Gui.onEdt(() -> {
            List<JButton> buttons = Gui.findAll(dialog.getContentPane(), JButton.class);
            buttons.removeIf(b -> SwingUtilities.getAncestorOfClass(JScrollBar.class, b) != null);
            buttons.get(0).doClick();
        });
        viewer.join(10_000);
        assertFalse(viewer.isAlive());
        Gui.onEdt(dialog::dispose);
    }

    /** With no log in the folder the viewer says so; closing that message gives no log. */
    @Test
    void noLogIsFoundWhenTheFolderHasNone(@TempDir Path home) throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.setBaseDir(home.toString());
        java.util.concurrent.CompletableFuture<Path> found = new java.util.concurrent.CompletableFuture<>();
        Thread finder = new Thread(() -> {
            try {
                found.complete(LogViewer.findLogFile(config));
            } catch (RuntimeException e) {
                found.completeExceptionally(e);
            }
        });
        finder.start();
        JDialog message = Gui.showing(JDialog.class);
        // closed once it waits for the user: closed before its modal loop begins, a dialog shown off the event thread never returns
        Gui.waitFor(() -> java.util.Arrays.stream(finder.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("WaitDispatchSupport")));
        Gui.onEdt(() -> message.dispatchEvent(new java.awt.event.WindowEvent(message, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertNull(found.get(10, java.util.concurrent.TimeUnit.SECONDS));
    }
}
