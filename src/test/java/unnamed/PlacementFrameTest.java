package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlacementFrameTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Waypoints added from the chosen body's placement, each with its duration, and the path kept in the document on OK. */
    @Test
    void waypointsAddedAndSaved(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 window = Gui.showing(MainFrame4.class);
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        Document3 document = window.getController();
        // Syncing puts the view into the window's schedule, so the frame lists it among its
        // bodies.
        Gui.onEdt(() -> ScheduleSync.syncScheduleItem(window, view));

        PlacementFrame frame = Gui.onEdt(() -> {
            PlacementFrame f = new PlacementFrame(document, null);
            f.pack();
            f.setVisible(true);
            return f;
        });
        // Only plain JButtons are kept, not subclasses of JButton, so the indexes below count just
        // the frame's own buttons.
        List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .filter(b -> b.getClass() == JButton.class).toList();
        List<JTextField> fields = Gui.findAll(frame.getContentPane(), JTextField.class);
        List<JComboBox> boxes = Gui.findAll(frame.getContentPane(), JComboBox.class);
        // The first combo box starts on the synced view.
        assertSame(view, frame.getBodiesByName().get(boxes.get(0).getSelectedItem()));

        Gui.onEdt(() -> {
            // Field 0 is the path's name, and the document keys the path by it.
            fields.get(0).setText("north");
            // Durations typed in field 1 are read in minutes: 2 gives 120,000 ms and 0.5 gives
            // 30,000 ms.
            boxes.get(2).setSelectedItem(Currency.MINUTES);
            fields.get(1).setText("2");
            buttons.get(2).doClick();
            fields.get(1).setText("0.5");
            buttons.get(2).doClick();
        });
        assertEquals(2, frame.table.getRowCount());
        // The second row's first column holds 1, its index counted from 0.
        assertEquals(1, frame.table.getValueAt(1, 0));

        // Button 3 stores the path in the document and hides the frame.
        Gui.onEdt(() -> buttons.get(3).doClick());
        assertFalse(frame.isVisible());
        Budget2 path = document.getBudget("north");
        assertTrue(document.getEntries().contains(path));
        assertEquals(List.of(120_000L, 30_000L), path.getItems().stream().map(Item2::getDuration).toList());
    }

    /** Its own start opens it on a new path of a schedule document of the running workspace. */
    @Test
    void opensFromItsMain(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        // main attaches to the workspace already running rather than starting its own.
        PlacementFrame.main(new String[0]);
        PlacementFrame frame = Gui.showing(PlacementFrame.class);
        // The new path has no waypoints yet.
        assertEquals(0, frame.table.getRowCount());
        assertTrue(frame.getEntries().isEmpty());
    }
}
