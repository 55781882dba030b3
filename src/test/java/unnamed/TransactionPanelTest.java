package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Transform;

class TransactionPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A task of the 4D window's document: its marker listed; one added from the options at the task's dates; unticking active shows the date buttons. */
    @Test
    void markersListedAndAdded(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        // Syncing fills the frame's controller with schedule items; the first one is used below.
        Gui.onEdt(() -> ScheduleSync.syncScheduleItem(frame, view));
        Task3 task = frame.getController().getScheduleItems().get(0);
        // One marker whose column 3 shows its 60000 ms duration, formatted the way TimeFormat does
        // it.
        task.getMarkers().add(new Transaction("1", "", new Transform(), 0L, true, 0L, 60_000L));

        TransactionPanel panel = Gui.onEdt(() -> {
            TransactionPanel p = new TransactionPanel("", frame, task);
            p.setVisible(true);
            return p;
        });
        JTable table = Gui.find(panel.nameInputPanel, JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals(TimeFormat.formatDuration(60_000L), table.getValueAt(0, 3));

        // The text typed here becomes the new marker's title.
        Gui.onEdt(() -> Gui.find(panel.optionsPanel, JTextField.class).setText("2.5"));
        Gui.onEdt(() -> Gui.find(panel.optionsPanel, JButton.class).doClick());
        List<Transaction> markers = task.getMarkers();
        assertEquals(2, markers.size());
        Transaction added = markers.get(1);
        // The new id follows the existing one, "1".
        assertEquals("2", added.getId());
        assertEquals("2.5", added.getTitle());
        // The new marker takes the view's transform and the task's start and end.
        assertEquals(view.getTransform(), added.getTransform());
        // Compared in whole seconds, so differences below a second do not count.
        assertEquals(task.getStartCalendar().getTimeInMillis() / 1000, added.getStartMillis() / 1000);
        assertEquals(task.getEndCalendar().getTimeInMillis() / 1000, added.getEndMillis() / 1000);
        assertEquals(2, table.getRowCount());
        assertEquals("2", table.getValueAt(1, 0));

        JCheckBox active = Gui.find(panel.optionsPanel, JCheckBox.class);
        // Unticking active adds two date buttons to the single add button; ticking it again
        // removes them.
        Gui.onEdt(() -> active.doClick());
        assertEquals(3, Gui.findAll(panel.optionsPanel, JButton.class).size());
        Gui.onEdt(() -> active.doClick());
        assertEquals(1, Gui.findAll(panel.optionsPanel, JButton.class).size());
    }
}
