package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tag-element window: opened by the workspace, it shows the catalog and imports a tag file, then shows its report. */
class MainFrameTest {

    @Test
    void theWindowImportsATagFileAndShowsItsReport(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Segment element = new Segment();
        element.setName("pipe-7", false);
        Catalog catalog = Session.getOptions().getCatalog();
        catalog.getArchive(Category.DacElements).addEntry(element);
        File tags = Files.writeString(home.resolve("tags.csv"), "NAME;TAG\npipe-7;red\n").toFile();

        WindowFrame frame = Gui.showing(WindowFrame.class); // the workspace opened it (MainFrame.launch)
        SearchableTreeTable tree = Gui.find(frame.getContentPane(), SearchableTreeTable.class);
        Gui.onEdt(() -> tree.refresh()); // the element came after the window
        assertTrue(names(tree).contains("pipe-7"), names(tree).toString());

        // the import button (the toolbar's first plain button): choose the file, accept the root folder
        List<AbstractButton> buttons = Gui.findAll(frame.getContentPane(), javax.swing.JButton.class).stream()
                .map(AbstractButton.class::cast).toList();
        AbstractButton report = buttons.get(1); // the report button, off while there is no report
        assertFalse(report.isEnabled());
        SwingUtilities.invokeLater(() -> buttons.get(0).doClick());
        JDialog chooserDialog = Gui.showing(JDialog.class);
        JFileChooser chooser = Gui.find(chooserDialog.getContentPane(), JFileChooser.class);
        Gui.onEdt(() -> {
            chooser.setSelectedFiles(new File[] {tags});
            chooser.approveSelection();
        });
        Gui.waitFor(() -> optionPane() != null);
        Gui.answer(optionPane(), JOptionPane.OK_OPTION);

        Gui.waitFor(() -> reportFrame() != null);
        assertEquals(List.of("red", ""), tags(catalog.getRoot().getDirectory(), "pipe-7")); // the tagged copy, the element
        assertTrue(Gui.findAll(reportFrame().getContentPane(), JLabel.class).size() > 2);
        Gui.waitFor(report::isEnabled); // the import's end enables it
        assertEquals(2, names(tree).stream().filter("pipe-7"::equals).count(), names(tree).toString());
        Gui.onEdt(() -> {
            reportFrame().dispose();
            frame.dispose();
        });
    }

    private static List<String> names(SearchableTreeTable tree) throws Exception {
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object value = tree.getNodeValue((ModelRoot) tree.getPathForRow(row).getLastPathComponent());
                if (value instanceof Entry entry) {
                    names.add(entry.getName());
                }
            }
            return names;
        });
    }

    /** The tags of the entries of that name in the directory's tree. */
    private static List<String> tags(Directory directory, String name) {
        List<String> tags = new ArrayList<>();
        directory.getArchive().getEntries().stream().filter(e -> name.equals(e.getName()) && e.getTag() != null)
                .forEach(e -> tags.add(e.getTag()));
        directory.getChildren().forEach(child -> tags.addAll(tags(child, name)));
        return tags;
    }

    private static JOptionPane optionPane() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog dialog && w.isShowing() && !Gui.findAll(dialog.getContentPane(), JOptionPane.class).isEmpty()) {
                return Gui.findAll(dialog.getContentPane(), JOptionPane.class).get(0);
            }
        }
        return null;
    }

    /** The report window: the frame laid out by MigLayout. */
    private static JFrame reportFrame() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JFrame f && f.getRootPane() != null
                    && f.getContentPane().getLayout() instanceof net.miginfocom.swing.MigLayout) {
                return f;
            }
        }
        return null;
    }
}
