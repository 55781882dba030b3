package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a SaveDocumentDialog cancels it. */
public class WindowCloseListener3 extends WindowAdapter {
    private final SaveDocumentDialog dialog;

    public WindowCloseListener3(SaveDocumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
