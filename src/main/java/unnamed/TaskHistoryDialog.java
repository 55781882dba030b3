package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A task's history: its markers (title, start, end, duration), a row each, in the task's order. */
public class TaskHistoryDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "", "" }, 0);

    public TaskHistoryDialog(String title, MainFrame4 frame, Task3 task) {
        super(frame, title);
        for (Transaction marker : task.getMarkers()) {
            model.addRow(new Object[] { marker.getTitle(), new java.util.Date(marker.getStartMillis()),
                    new java.util.Date(marker.getEndMillis()), TimeFormat.formatDuration(marker.getDuration()) });
        }
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
