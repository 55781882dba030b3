package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Point33;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The mock-up's main opens a frame holding the config panel: its datum field shows the sample position, its table the result rows. */
class ConfigPanelTest {

    @Test
    void mainShowsPrototype() throws Exception {
        ConfigPanel.main(new String[0]);
        Gui.onEdt(() -> { }); // the launcher the main posted has run
        JFrame frame = Gui.showing(JFrame.class);
        try {
            Point33 datum = Gui.onEdt(() -> Gui.find(frame.getContentPane(), BaseToolPanel.class).getPoint());
            // Compared by distance, within 1e-6.
            assertEquals(0.0, datum.distance(new Point33(500480.123, 600879.345, 7000.678)), 1e-6);
            JTable table = Gui.find(frame.getContentPane(), JTable.class);
            assertEquals(4, table.getRowCount());
            // Column 4 holds booleans, shown as check boxes.
            assertEquals(Boolean.class, table.getColumnClass(4));
        } finally {
            // The frame is closed even when an assertion fails.
            Gui.closeAll();
        }
    }
}
