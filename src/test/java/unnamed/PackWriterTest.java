package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An archive exported from its object actions (ObjectActionProvider's export: a pack written by
 * PackWriter into the chosen folder) and the pack imported back through the import dialog (PackLoader).
 */
class PackWriterTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void anExportedArchiveIsImportedBack(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        // The imported model is the root's last child. The empty consumer leaves the dialog as it
        // opens.
        List<Directory> imported = ImportDialog2Test.importThroughDialog(workspace,
                SceneParserTest.writeCorner(home).toFile(), dialog -> { }).getRootDirectory().getChildren();
        Archive model = imported.get(imported.size() - 1).getArchive();
        // A new, empty folder, so the pack can be looked for by name.
        Path out = Files.createDirectory(home.resolve("out"));

        Session.getInstance().select(model);
        SelectionMenuProvider menu = new SelectionMenuProvider(List.of(model));
        ListItem open = Gui.onEdt(() -> new ArrayList<>(menu.getItems(new MouseContext(null, menu))))
                .stream().filter(ListItem::isDefault).findFirst().orElseThrow();
        Gui.onEdt(() -> open.getAction().run());
        EventDialog dialog = Gui.showing(EventDialog.class);
        // The export button is picked by its listener type, not by its label.
        JButton export = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JButton.class).stream()
                .filter(b -> Arrays.stream(b.getActionListeners()).anyMatch(ExportAction2.class::isInstance))
                .findFirst().orElseThrow());
        // Posted later because the click opens a file chooser that waits for an answer. The
        // chooser is then found by polling.
        SwingUtilities.invokeLater(export::doClick);
        Gui.waitFor(() -> chooser() != null);
        Gui.onEdt(() -> {
            JFileChooser chooser = chooser();
            chooser.setSelectedFile(out.toFile());
            chooser.approveSelection();
        });
        // The pack is expected under this name in the chosen folder.
        File pack = out.resolve("box.msz").toFile();
        Gui.waitFor(pack::isFile);

        List<Directory> read = ImportDialog2Test.importThroughDialog(workspace, pack, d -> { }).getRootDirectory().getChildren();

        Archive back = read.get(read.size() - 1).getArchive();
        // The archive read back must be a new one that is equal by name, segment outlines and
        // children.
        assertTrue(back != model);
        assertEquals(tree(model), tree(back));
    }

    /** The archive's name, then each of its segments' outline, then each archive under it the same way. */
    private static List<String> tree(Archive archive) {
        List<String> lines = new ArrayList<>(List.of(archive.getName()));
        // Every entry is cast to Segment, so an archive holding other entries fails here.
        archive.getEntries().forEach(e -> lines.add(SceneParserTest.outline((Segment) e).toString()));
        archive.getChildren().forEach(a -> lines.addAll(tree(a)));
        return lines;
    }

    /**
     * Looks through the showing dialogs for a file chooser. Returns null until one appears.
     */
    private static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d.isShowing()) {
                List<JFileChooser> found = Gui.findAll(d.getContentPane(), JFileChooser.class);
                if (!found.isEmpty()) return found.get(0);
            }
        }
        return null;
    }
}
