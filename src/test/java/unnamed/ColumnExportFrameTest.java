package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import org.junit.jupiter.api.Test;

class ColumnExportFrameTest extends LicenceWindows {

    /** The window its main opens: a row per feature, a column per level (collapsed when unticked), saved as CSV. */
    @Test
    void matrixShowsFeaturesByLevelAndExportsCsv() throws Exception {
        onEdt(new StartupTask());
        ColumnExportFrame frame = showing(ColumnExportFrame.class);
        JTable table = Gui.findAll(frame, JTable.class).get(0);
        assertEquals(Feature.values().length, table.getRowCount());
        assertEquals(LicenseLevel.values().length + 2, table.getColumnCount());
        JCheckBox first = Gui.findAll(frame, JCheckBox.class).get(0);
        onEdt(() -> first.doClick());
        assertEquals(first.isSelected() ? 100 : 0, table.getColumnModel().getColumn(2).getMaxWidth());

        File csv = home.resolve("matrix.csv").toFile();
        press(frame.getRootPane().getDefaultButton());
        JFileChooser chooser = Gui.find(showing(JDialog.class), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
        });
        Gui.waitFor(() -> !chooser.isShowing());
        List<String> lines = Gui.onEdt(() -> Files.readAllLines(csv.toPath()));
        assertEquals(Feature.values().length + 1, lines.size());
        assertEquals(table.getColumnCount(), lines.get(0).split(",", -1).length - 1);
        assertTrue(lines.get(1).startsWith(Feature.values()[0].getName() + ","));
    }

    /** The command line CSV: only the levels asked for; an unknown level or a missing file name is refused. */
    @Test
    void commandLineCsvHasTheLevelsAskedFor() throws Exception {
        Path csv = home.resolve("levels.csv");
        ColumnExportFrame.main(new String[] { "", csv.toString(), "expert", "edfavancee" });
        List<String> lines = Files.readAllLines(csv);
        assertEquals(Feature.values().length + 1, lines.size());
        assertTrue(lines.get(0).contains(LicenseLevel.EXPERT.getLabel()));
        assertTrue(lines.get(0).contains(LicenseLevel.EDFAVANCEE.getLabel()));
        assertFalse(lines.get(0).contains(LicenseLevel.DISCOVERPLUS.getLabel()));
        assertEquals(2 + 2, lines.get(1).split(",", -1).length - 1);

        ArrayList<String> unknown = new ArrayList<>(List.of("NO_SUCH_LEVEL"));
        assertThrows(IllegalArgumentException.class, () -> ColumnExportFrame.saveColumnSelection(csv.toString(), unknown));
        assertThrows(IllegalArgumentException.class, () -> ColumnExportFrame.main(new String[] { "" }));
    }
}
