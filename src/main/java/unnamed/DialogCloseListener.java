package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the choice dialog with the title bar button answers its option pane as closed: nothing is confirmed. */
class DialogCloseListener extends WindowAdapter {
    private final RadioChoiceDialog dialog;

    DialogCloseListener(RadioChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.getPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
    }
}
