package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A task's properties: its description (name, dates, place in the schedule, the tasks before and after it). */
public class TaskPropertiesDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final JTextArea text = new JTextArea(12, 40);

    public TaskPropertiesDialog(String title, MainFrame4 frame, Task3 task) {
        super(frame, title);
        text.setEditable(false);
        text.setText(task.describe());
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
