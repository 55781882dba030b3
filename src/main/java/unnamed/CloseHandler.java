package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the file-name conflict dialog (its window's close box, or ESC) cancels it. */
class CloseHandler extends WindowAdapter {
    private final MessageDialog dialog;

    CloseHandler(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.result = ConflictChoice.CANCEL;
        dialog.dispose();
    }
}
