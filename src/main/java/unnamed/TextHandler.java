package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** The help button of the task dialog: shows the dialog's help text. */
class TextHandler implements ActionListener {
    private final TaskDialog dialog;

    TextHandler(TaskDialog dialog, String command) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(dialog, dialog.getSummary());
    }
}
