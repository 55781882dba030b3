package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page of the 4D window exported to a file and read back. */
class PageExportTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        LicenseEvents.record(null);
    }

    /** Behind the licence check: the page's export writes the page and its tasks to the file chosen, read back. */
    @Test
    void pageExportedAndReadBack(@TempDir Path home) throws Exception {
        MainFrame4 frame = PageActionsTest.frame(home);
        CameraSequence page = frame.getController().getSequence();
        page.setName("Stage 1");
        Task3 task = new Task3(page);
        task.setName("Lift");
        page.addItem(task);
        java.io.File file = home.resolve("stage1.page").toFile();

        // Posted later so that the chooser, which waits until approved, can be answered from this
        // thread.
        SwingUtilities.invokeLater(() -> PageActions.exportPage(frame, page));
        AtomicReference<JFileChooser> chooser = new AtomicReference<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && w.isShowing() && !Gui.findAll(d.getContentPane(), JFileChooser.class).isEmpty()) {
                    chooser.set(Gui.findAll(d.getContentPane(), JFileChooser.class).get(0));
                    return true;
                }
            }
            return false;
        });
        Gui.onEdt(() -> {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
        });
        Gui.waitFor(file::exists);
        // Waits for the event thread to run what is queued, since the file may appear before the
        // export ends.
        Gui.onEdt(() -> { });

        // The layout read back is a UTF table string, the page, a task count of 1, then the task.
        // Both reads take the table.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            String table = in.readUTF();
            CameraSequence read = new CameraSequence(0, "", "", 0L, null);
            read.read(in, table);
            assertEquals("Stage 1", read.getName());
            assertEquals(1, in.readInt());
            Task3 readTask = new Task3(read);
            readTask.read(in, table);
            assertEquals("Lift", readTask.getName());
        }
    }
}
