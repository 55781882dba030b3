package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Choosing files: the file chooser keeps the model files picked (and their folder) and warns about
 * a file of another type; the icon chooser's dialog carries the program icon.
 */
class FileChooserDialogTest {

    @Test
    void choosesFiles(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        File model = Files.createFile(home.resolve("a.msz")).toFile();
        File other = Files.createFile(home.resolve("b.txt")).toFile();
        File[] accepted = new File[1];
        // The dialog is built on the event thread. It has no filters and no default filter,
        // accepts every filter, and acceptFile records its last argument.
        FileChooserDialog dialog = Gui.onEdt(() -> new FileChooserDialog(null, workspace) {
            public List<ExtensionFilter> getExtensionFilters() { return new java.util.ArrayList<>(); }
            public Context getStartDirectory() { return Context.OPEN_MULTIPLE; }
            public File getInitialFile() { return home.toFile(); }
            protected boolean acceptFile(File in) { accepted[0] = in; return true; }
            public ExtensionFilter getDefaultFilter() { return null; }
            protected boolean acceptFilter(ExtensionFilter filter) { return true; }
        });
        // chooseFiles blocks while the modal chooser shows, so it runs off the test thread while
        // approve drives the chooser.
        CompletableFuture<Boolean> chosen = CompletableFuture.supplyAsync(dialog::chooseFiles);
        JFileChooser chooser = approve(new File[] {model, other});
        assertNotNull(chooser);
        // b.txt is not a model file, so a warning shows. chooseFiles returns only once the warning
        // is dismissed.
        JDialog warning = Gui.showing(JDialog.class);
        Gui.find(warning, JOptionPane.class);
        Gui.onEdt(warning::dispose);
        assertTrue(chosen.get(10, TimeUnit.SECONDS));
        // Only the model file is kept of the two selected.
        assertEquals(List.of(model), dialog.getSelectedFiles());
        // acceptFile was last given the initial file, the home folder.
        assertEquals(home.toFile(), accepted[0]);
    }

    @Test
    void iconChooserChoosesFile(@TempDir Path home) throws Exception {
        File file = Files.createFile(home.resolve("a.txt")).toFile();
        IconFileChooser chooser = Gui.onEdt(IconFileChooser::new);
        CompletableFuture<Integer> answer = new CompletableFuture<>();
        // showOpenDialog blocks on the event thread until the dialog closes, so it is queued and
        // its answer is read through the future.
        javax.swing.SwingUtilities.invokeLater(() -> answer.complete(chooser.showOpenDialog(null)));
        JDialog shown = Gui.showing(JDialog.class);
        // The shown dialog carries icon images.
        assertTrue(!shown.getIconImages().isEmpty());
        Gui.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        assertEquals(JFileChooser.APPROVE_OPTION, answer.get(10, TimeUnit.SECONDS));
        assertEquals(file, chooser.getSelectedFile());
    }

    /** Waits for the showing file chooser, selects the files and approves; answers the chooser. */
    private static JFileChooser approve(File[] files) throws Exception {
        JDialog shown = Gui.showing(JDialog.class);
        JFileChooser chooser = Gui.find(shown, JFileChooser.class);
        Gui.onEdt(() -> {
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        // Approving hides the dialog. It is then disposed so later window searches do not find it.
        Gui.waitFor(() -> !shown.isShowing());
        for (Window w : Window.getWindows()) {
            if (w == shown) {
                Gui.onEdt(w::dispose);
            }
        }
        return chooser;
    }
}
