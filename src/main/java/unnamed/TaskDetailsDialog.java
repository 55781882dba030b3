package unnamed;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The details of a task's element: its properties, a row each (key, value), loaded on request. */
public class TaskDetailsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
    private final Task3 task;

    public TaskDetailsDialog(String title, MainFrame4 frame, Task3 task) {
        super(frame, title);
        this.task = task;
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Fills the table with the element's properties (none without an element). */
    public void loadDetails() {
        model.setRowCount(0);
        Account element = task.getElement();
        if (element == null) {
            return;
        }
        for (Map.Entry<Object, Object> property : element.getProperties().entrySet()) {
            model.addRow(new Object[] { property.getKey(), property.getValue() });
        }
    }
}
