package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 4D schedule window: opened by the workspace beside its main window, as its 4D window. */
class MainFrame4Test {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // Null is recorded so no licence event from this test carries into the next.
        LicenseEvents.record(null);
    }

    /**
     * Buttons are told apart by the class of their first action listener.
     */
    static JButton button(MainFrame4 frame, Class<?> action) {
        return Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .filter(b -> b.getActionListeners().length > 0 && action.isInstance(b.getActionListeners()[0]))
                .findFirst().orElseThrow();
    }

    /** Clicks the button and answers its file chooser with the files. */
    static void choose(JButton button, File... files) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        AtomicReference<JFileChooser> found = new AtomicReference<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && w.isShowing() && !Gui.findAll(d.getContentPane(), JFileChooser.class).isEmpty()) {
                    found.set(Gui.findAll(d.getContentPane(), JFileChooser.class).get(0));
                    return true;
                }
            }
            return false;
        });
        Gui.onEdt(() -> {
            // Several files are set only where the chooser can take them; the first file is always
            // set as well, so a single-selection chooser gets its file.
            if (files.length > 1 || found.get().isMultiSelectionEnabled()) {
                found.get().setSelectedFiles(files);
            }
            found.get().setSelectedFile(files[0]);
            found.get().approveSelection();
        });
        // An empty task on the event thread waits until the events queued by the approval have
        // run.
        Gui.onEdt(() -> { });
    }

    @Test
    void opensFromTheWorkspace(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        // The 4D window is the workspace's main frame, and its controller is the workspace's
        // document.
        assertSame(frame, workspace.getMainFrame());
        assertSame(frame.getController(), workspace.getDocument());
        // Either the tree shows or the window holds at least one tab.
        assertTrue(frame.getTreeView().isShowing() || frame.getTabs().getTabCount() > 0);
        // without a licence the viewer edition: no file buttons of the editions
        assertTrue(Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .noneMatch(b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof AddFilesAction));
    }
}
