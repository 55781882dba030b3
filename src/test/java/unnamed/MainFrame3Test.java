package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The node table window: MainFrame3 shows its table beside the 3D side view, and its report button writes the entries report. */
class MainFrame3Test {

    /** Waits for a showing dialog holding a component of the kind and answers that component. */
    private static <T> T inDialog(Class<T> kind) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !Gui.findAll(((JDialog) w).getContentPane(), kind).isEmpty()) {
                    found.set(Gui.findAll(((JDialog) w).getContentPane(), kind).get(0));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    @Test
    void showsTableAndSideViewAndExportsReport(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame3 frame = Gui.showing(MainFrame3.class); // the workspace opens it beside its main window
        try {
            assertSame(frame, MainFrame3.getInstance());
            assertTrue(frame.isShowing());
            Gui.find(frame.getContentPane(), DataTable.class);
            Gui.waitFor(() -> Gui.find(frame.getContentPane(), SelectionView.class).getCapturable().isShowing());

            JButton report = Gui.findAll(frame.getContentPane(), JButton.class).stream()
                    .filter(b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof ExportReportAction)
                    .findFirst().orElseThrow();
            SwingUtilities.invokeLater(report::doClick);
            JFileChooser chooser = inDialog(JFileChooser.class);
            Path file = home.resolve("report.csv");
            Gui.onEdt(() -> {
                chooser.setSelectedFile(file.toFile());
                chooser.approveSelection();
            });
            JOptionPane question = inDialog(JOptionPane.class);
            Gui.answer(question, JOptionPane.NO_OPTION);
            assertTrue(Files.isRegularFile(file));
            assertEquals(1, Files.readAllLines(file).size());
        } finally {
            Gui.closeAll();
        }
    }

    /** The search box above the table offers the main window's default filter: typing a text keeps the rows holding it. */
    @Test
    void searchFiltersTheTableRows(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        MainFrame3 frame = Gui.showing(MainFrame3.class);
        try {
            Archive imported = Session.getOptions().getCatalog().getArchive(Category.ImportedFiles);
            ShapeGroup group = new ShapeGroup();
            imported.addEntry(new Segment());
            imported.addEntry(new Segment());
            imported.addEntry(group);
            DataTable table = Gui.find(frame.getContentPane(), DataTable.class);
            FilterPanel2 search = Gui.find(frame.getContentPane(), FilterPanel2.class);

            Gui.onEdt(() -> { // a row shows its entry's text, ShapeGroup@... for the group
                search.input.setText("group");
                search.input.dispatchEvent(new KeyEvent(search.input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            });
            assertEquals(2, Gui.onEdt(table::getRowCount)); // the archive's folder and the group
            assertSame(group, Gui.onEdt(() -> table.getValueAt(1, 0)));

            Gui.onEdt(() -> Gui.findAll(search, JButton.class).get(1).doClick()); // clear
            assertEquals(4, Gui.onEdt(table::getRowCount)); // the folder and its three entries
        } finally {
            Gui.closeAll();
        }
    }
}
