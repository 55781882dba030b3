package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing an InputDialog with the title bar button answers its option pane with CLOSED_OPTION (not confirmed). */
public class DialogWindowListener extends WindowAdapter {
    private final InputDialog dialog;

    public DialogWindowListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.optionPane.setValue(JOptionPane.CLOSED_OPTION);
    }
}
