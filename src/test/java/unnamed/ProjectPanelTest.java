package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.spatial.PatchService;

/** The project tool panel over the patch service: its buttons open files and projects; its list adds files. */
class ProjectPanelTest {

    @TempDir
    Path home;
    private ProjectPanel panel;
    private JFrame frame;
    /**
     * The shared current service; its active project is cleared before each test.
     */
    private final PatchService service = PatchService.getCurrent();

    @BeforeEach
    void open() throws Exception {
        AppContext6 context = new AppContext6(Gui.workspace(home));
        service.setActiveProject(null);
        // The file choosers open in the test's folder.
        ProjectPanel.lastDirectory = home.toFile();
        frame = Gui.onEdt(() -> {
            panel = new ProjectPanel(context, new bibliothek.util.Path("project"), new Config());
            JFrame f = new JFrame();
            f.add(panel.getComponent());
            f.pack();
            f.setVisible(true);
            return f;
        });
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Buttons: open, edit, run, demolition, stop. */
    private AbstractButton button(int index) {
        return Gui.findAll(Gui.find(panel.getContainer(), JToolBar.class), AbstractButton.class).get(index);
    }

    /** Runs the action as the user does and answers its file chooser with the files (cancels it without). */
    private void choose(Runnable action, File... files) throws Exception {
        // Run later: the chooser is modal and would hold a waiting call.
        SwingUtilities.invokeLater(action);
        JDialog dialog = Gui.showing(JDialog.class);
        Gui.onEdt(() -> {
            JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class);
            if (files.length == 0) {
                chooser.cancelSelection();
                return;
            }
            // A single-selection chooser gets the first file only.
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            chooser.approveSelection();
        });
        Gui.waitFor(() -> !dialog.isShowing());
        // One more empty turn of the event thread, so the work the action does after its chooser
        // is done.
        Gui.onEdt(() -> { });
    }

    /** Presses Enter on the list's item, answering its chooser with the file. */
    private void runItem(JList<?> list, int index, File file) throws Exception {
        Gui.onEdt(() -> list.setSelectedIndex(index));
        // The list's Enter action sits in its action map under the ItemList class.
        choose(() -> list.getActionMap().get(ItemList.class).actionPerformed(new ActionEvent(list, 0, null)), file);
    }

    private File file(String name) throws Exception {
        // createFile fails if the file exists, so each name is used once per test.
        return Files.createFile(home.resolve(name)).toFile();
    }

    @Test
    void openedFilesBecomeTheProjectsEntries() throws Exception {
        File a = file("a.e57"), b = file("b.e57");
        choose(() -> button(0).doClick(), a, b);
        // The entries keep the order the files were chosen in.
        assertEquals(List.of(a, b), service.getActiveProject().getEntries());
    }

    @Test
    void editOpensTheProjectOfTheChosenFile() throws Exception {
        // Without a file the chooser is cancelled and no project opens.
        choose(() -> button(1).doClick());
        assertNull(service.getActiveProject());
        choose(() -> button(1).doClick(), file("site.myp"));
        assertEquals("site", service.getActiveProject().getName());
        // Real paths on both sides, so links in the temporary folder's path do not matter.
        assertEquals(home.toRealPath(), service.getActiveProject().getDirectory().toRealPath());
    }

    @Test
    void theListAddsFilesToTheProjectAndShowsIt() throws Exception {
        File scan = file("scan.e57");
        JList<?> list = Gui.find(panel.getContainer(), JList.class);
        assertEquals(2, list.getModel().getSize()); // the file item and the project item (no debug item)
        runItem(list, 0, file("site.myp")); // the file item opens the file's project
        runItem(list, 1, scan); // the project item adds the file to it
        assertEquals("site", service.getActiveProject().getName());
        assertEquals(List.of(scan), service.getActiveProject().getEntries());
        Gui.onEdt(panel::rebuildToolBar); // as the title's action does
        assertEquals(List.of("", "site"), Gui.onEdt(() -> List.of(list.getModel().getElementAt(0).toString(),
                list.getModel().getElementAt(1).toString()))); // the file item is new
    }

    @Test
    void inDebugModeTheListHasADebugItem() throws Exception {
        // The mode is global: switched off in finally so it never leaks into other tests.
        Feature.DebugMode.setEnabled(true);
        try {
            // The list is built anew to see the mode.
            Gui.onEdt(panel::rebuildToolBar);
            assertEquals(3, Gui.onEdt(() -> Gui.find(panel.getContainer(), JList.class).getModel().getSize()));
        } finally {
            Feature.DebugMode.setEnabled(false);
        }
    }
}
