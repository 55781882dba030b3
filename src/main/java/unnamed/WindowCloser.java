package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the transform dialog's window undoes its changes, as its cancel does. */
class WindowCloser extends WindowAdapter {

    private final ImportExportDialog dialog;

    WindowCloser(ImportExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.resetAndClose();
    }
}
