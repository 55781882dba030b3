package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import app.spatial.ProjectState;

/** The publish dialog of a project: its details are edited, the project compiled, then published to a folder. */
class PublishDialogTest {

    private PublishDialog dialog;

    @AfterEach
    void close() throws Exception {
        // Nothing to close when no dialog was opened.
        if (dialog != null) {
            Gui.onEdt(dialog::dispose);
        }
    }

    /** Opens the dialog on the project (modal: shown from its own event). */
    private void open(Project project) throws Exception {
        // Made on the event thread; shown later because showDialog is modal and holds until
        // closed.
        dialog = Gui.onEdt(() -> new PublishDialog(null, project));
        SwingUtilities.invokeLater(dialog::showDialog);
        Gui.waitFor(dialog::isShowing);
    }

    /** The dialog's own buttons: publish, OK, run, cancel. */
    private List<JButton> buttons() {
        List<JButton> buttons = new ArrayList<>();
        // Direct children only, so the buttons inside other components are left out.
        for (Component c : dialog.getContentPane().getComponents()) {
            if (c instanceof JButton) {
                buttons.add((JButton) c);
            }
        }
        return buttons;
    }

    /** The first component of the kind in a showing dialog other than the publish dialog. */
    private <T extends Component> T shown(Class<T> kind) throws Exception {
        // Carries the component out of the waiting check.
        AtomicReference<T> found = new AtomicReference<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // The publish dialog is skipped, as it may hold components of the same kind.
                if (w instanceof JDialog && w != dialog && w.isShowing()) {
                    List<T> all = Gui.findAll(((JDialog) w).getContentPane(), kind);
                    if (!all.isEmpty()) {
                        found.set(all.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    /** Presses the button of the message box that shows (0: OK or yes, 1: no). */
    private void answer(int button) throws Exception {
        JOptionPane pane = shown(JOptionPane.class);
        Gui.onEdt(() -> Gui.findAll(pane, JButton.class).get(button).doClick());
        // Waits for the box to close so the next answer does not find it again.
        Gui.waitFor(() -> !pane.isShowing());
    }

    @Test
    void okKeepsTheEditedDetailsAndOpensTheProjectAgain(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Project project = new Project("site", home.resolve("project"));
        open(project);
        Gui.onEdt(() -> {
            Gui.find(dialog.getContentPane(), JTextField.class).setText("site 2");
            Gui.find(dialog.getContentPane(), JTextArea.class).setText("north wing");
            // Mode index 1 is the demo patch mode checked below.
            modeBox().setSelectedIndex(1);
        });
        Gui.onEdt(() -> buttons().get(1).doClick()); // once the edits are noted (a later event)
        assertEquals("site 2", project.getName());
        assertEquals("north wing", project.getDescription());
        assertEquals(FeatureFlag.DEMO_PATCH, project.getMode());
        assertSame(project, PatchService.getInstance().getActiveProject());
        // OK leaves the project open in the service and in design.
        assertEquals(ProjectState.DESIGN, project.getState());
        Gui.onEdt(dialog::dispose);
        open(project); // opened again, the dialog shows the mode kept
        assertEquals(1, Gui.onEdt(() -> modeBox().getSelectedIndex()));
    }

    /** The mode box: the second combo box (after the category). */
    @SuppressWarnings("unchecked")
    private JComboBox<String> modeBox() {
        return Gui.findAll(dialog.getContentPane(), JComboBox.class).get(1);
    }

    @Test
    void runCompilesTheProject(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Project project = new Project("site", home.resolve("project"));
        project.load();
        open(project);
        // Clicked later: the questions that follow are modal.
        SwingUtilities.invokeLater(() -> buttons().get(2).doClick());
        answer(0); // compile the patches
        answer(0); // load the project in the high-quality mode
        answer(1); // do not publish yet
        // The compile finishes after the last answer, so it is waited for.
        Gui.waitFor(() -> project.getState() == ProjectState.COMPILED);
        assertTrue(!project.isChanged()); // the compiled details are kept
        assertTrue(PatchService.getInstance().getActiveProject() != project); // closed after the compile
    }

    @Test
    void runPublishesACompiledProjectIntoTheChosenFolder(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Path folder = Files.createDirectories(home.resolve("project"));
        // A marker file whose copy proves the publish.
        Files.writeString(folder.resolve("patch.bin"), "p");
        Path target = Files.createDirectories(home.resolve("out"));
        Files.createDirectories(target.resolve("site")); // published into a folder named after the project
        Project project = new Project("site", folder);
        project.getEntries().add("pipe");
        // Already compiled, so run goes straight to the folder choice.
        project.setState(ProjectState.COMPILED);
        project.load();
        open(project);
        SwingUtilities.invokeLater(() -> buttons().get(2).doClick());
        JFileChooser chooser = shown(JFileChooser.class);
        Gui.onEdt(() -> {
            // The chosen folder is the parent; the project lands in its "site" subfolder.
            chooser.setSelectedFile(target.toFile());
            chooser.approveSelection();
        });
        answer(1); // do not open the folder
        assertEquals(ProjectState.PUBLISHED, project.getState());
        assertEquals("p", Files.readString(target.resolve("site").resolve("patch.bin")));
        assertEquals(target.resolve("site"), project.getPublishDirectory());
    }
}
