package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/** Gives the keyboard focus to a dialog's default button when the dialog gains the focus. */
public class WindowFocusHandler2 extends WindowAdapter {
    private final JDialog dialog;

    public WindowFocusHandler2(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        JButton button = dialog.getRootPane().getDefaultButton();
        if (button != null) {
            button.requestFocusInWindow();
        }
    }
}
