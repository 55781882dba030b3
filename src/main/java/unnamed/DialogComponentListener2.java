package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Puts the focus into an InputDialog's text field each time the dialog is shown. */
public class DialogComponentListener2 extends ComponentAdapter {
    private final InputDialog dialog;

    public DialogComponentListener2(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.input.requestFocusInWindow();
    }
}
