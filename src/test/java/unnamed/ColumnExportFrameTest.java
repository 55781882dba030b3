package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Gui.onEdt;
import static unnamed.Gui.showing;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColumnExportFrameTest extends LicenceWindows {

    @AfterEach
    void switchOff() {
        // SafeMode is global, so it is switched off for the tests that follow.
        Feature.SafeMode.setEnabled(false);
    }

    /**
     * The window its main opens: a row per feature (a feature that is on marked in each level's column), a
     * column per level (collapsed while unticked), the table in the room the window gives it; saved as CSV.
     */
    @Test
    void matrixShowsFeaturesByLevelAndExportsCsv() throws Exception {
        Feature.SafeMode.setEnabled(true); // as the start's safe-mode option turns it on
        // Run on the event thread; the window it opens is then awaited.
        onEdt(new StartupTask());
        ColumnExportFrame frame = showing(ColumnExportFrame.class);
        JTable table = Gui.findAll(frame, JTable.class).get(0);
        assertEquals(Feature.values().length, table.getRowCount());
        // One column per level plus two leading columns; the level columns start at index 2.
        assertEquals(LicenseLevel.values().length + 2, table.getColumnCount());
        // A feature that is on is marked in the level columns; EVAL, which is off, stays blank.
        assertNotEquals("", table.getValueAt(Feature.SafeMode.ordinal(), 2));
        assertEquals("", table.getValueAt(Feature.EVAL.ordinal(), 2));
        assertTrue(table.getParent().getWidth() > frame.getContentPane().getWidth() / 2, "the table's viewport is wide");

        JCheckBox undefined = Gui.findAll(frame, JCheckBox.class).get(0);
        // While its box is unticked, the column is collapsed to a maximum width of 0.
        assertEquals(0, table.getColumnModel().getColumn(2).getMaxWidth());
        onEdt(() -> undefined.doClick());
        assertEquals(100, table.getColumnModel().getColumn(2).getMaxWidth());

        File csv = home.resolve("matrix.csv").toFile();
        // The window's default button saves, through a file chooser.
        press(frame.getRootPane().getDefaultButton());
        JFileChooser chooser = Gui.find(showing(JDialog.class), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> !chooser.isShowing());
        // Read through the event thread, so the read runs after the save queued there.
        List<String> lines = Gui.onEdt(() -> Files.readAllLines(csv.toPath()));
        // A header line, then one line per feature.
        assertEquals(Feature.values().length + 1, lines.size());
        // Splitting with -1 keeps trailing empty cells. Each line has one field more than the
        // table has columns.
        assertEquals(table.getColumnCount(), lines.get(0).split(",", -1).length - 1);
        assertTrue(lines.get(1).startsWith(Feature.values()[0].getName() + ","));
    }

    /** The command line CSV: only the levels asked for, a feature that is on marked; an unknown level or a missing file name is refused. */
    @Test
    void commandLineCsvHasTheLevelsAskedFor() throws Exception {
        Feature.SafeMode.setEnabled(true);
        Path csv = home.resolve("levels.csv");
        // Level names are given in lower case and still match EXPERT and EDFAVANCEE.
        ColumnExportFrame.main(new String[] { "-csv", csv.toString(), "expert", "edfavancee" });
        List<String> lines = Files.readAllLines(csv);
        assertEquals(Feature.values().length + 1, lines.size());
        assertTrue(lines.get(0).contains(LicenseLevel.EXPERT.getLabel()));
        assertTrue(lines.get(0).contains(LicenseLevel.EDFAVANCEE.getLabel()));
        assertFalse(lines.get(0).contains(LicenseLevel.DISCOVERPLUS.getLabel()));
        String[] safeMode = lines.get(1 + Feature.SafeMode.ordinal()).split(",", -1);
        // Two levels asked for, plus the two leading columns, plus the extra field seen in the
        // header.
        assertEquals(2 + 2, safeMode.length - 1);
        assertNotEquals("", safeMode[2]);
        assertEquals("", lines.get(1 + Feature.EVAL.ordinal()).split(",", -1)[2]);

        ArrayList<String> unknown = new ArrayList<>(List.of("NO_SUCH_LEVEL"));
        // An unknown level name is refused. So is "-csv" without a file name.
        assertThrows(IllegalArgumentException.class, () -> ColumnExportFrame.saveColumnSelection(csv.toString(), unknown));
        assertThrows(IllegalArgumentException.class, () -> ColumnExportFrame.main(new String[] { "-csv" }));
    }
}
