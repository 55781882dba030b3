package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The details of a task of the 4D window: its start and end dates, editable; applying them sets the task's times
 * and the window's document takes the edited sequences again.
 */
public class TimelineDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final JTextField startField = new JTextField(20);
    final JTextField endField = new JTextField(20);

    public TimelineDialog(MainFrame4 frame, Task3 task) {
        super(frame, task == null ? "" : task.getName());
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(startField);
        fields.add(endField);
        if (task != null && task.getStartCalendar() != null) {
            startField.setText(TimeFormat.formatCalendar(task.getStartCalendar()));
        }
        if (task != null && task.getEndCalendar() != null) {
            endField.setText(TimeFormat.formatCalendar(task.getEndCalendar()));
        }
        JButton apply = new JButton("");
        apply.addActionListener(e -> {
            if (task != null) {
                apply(frame, task);
            }
            dispose();
        });
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(apply, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void apply(MainFrame4 frame, Task3 task) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        TimeFormat.parseDateInto(startField.getText(), start);
        TimeFormat.parseDateInto(endField.getText(), end);
        task.setStartCalendar(start);
        task.setEndCalendar(end);
        for (CameraSequence sequence : frame.getController().getSequences()) {
            if (sequence.getElements().contains(task)) {
                frame.getController().updateSequence(sequence);
            }
        }
    }
}
