package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The task table job (its main): the chain's tasks shown one a row, each run to its end, key after key. */
class ResultTablePanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void mainShowsTheChainsTasksAndRunsThem() throws Exception {
        ResultTablePanel.main(new String[0]);
        JFrame frame = Gui.showing(JFrame.class);
        ResultTablePanel panel = Gui.onEdt(() -> Gui.find(frame, ResultTablePanel.class));
        List<BackgroundTask> tasks = Gui.onEdt(() -> {
            List<BackgroundTask> rows = new ArrayList<>();
            for (int row = 0; row < panel.getTableModel().getRowCount(); row++) {
                rows.add((BackgroundTask) panel.getTableModel().getValueAt(row, 0));
            }
            return rows;
        });
        assertFalse(tasks.isEmpty());
        assertSame(panel.getTableModel(), panel.getTable().getModel());
        Gui.waitFor(() -> tasks.stream().allMatch(BackgroundTask::isDone));
        assertTrue(tasks.stream().allMatch(t -> t.getProgress() == 100));
    }

    @Test
    void aFieldWithoutATitleGetsNoButtonColumn() throws Exception {
        Config buttons = new Config().set("run", new JButton());
        ResultTablePanel panel = Gui.onEdt(() -> new ResultTablePanel(null, new String[] {"status"}, buttons));
        assertFalse(panel.getTable().getColumnModel().getColumn(1).getCellRenderer() instanceof ButtonCellRenderer);
    }
}
