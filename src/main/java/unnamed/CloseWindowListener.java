package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** Closing a dialog from its window's frame does what its Escape key does (its own close, with its questions). */
public class CloseWindowListener extends WindowAdapter {

    private final JDialog dialog;

    public CloseWindowListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        ActionListener close = dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        if (close != null) {
            close.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, ""));
        }
    }
}
