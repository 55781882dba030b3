package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the recording dialog's recorder when its window closes. */
class RecordDialogWindowListener extends WindowAdapter {

    private final RecordDialog dialog;

    RecordDialogWindowListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.reset();
    }

    @Override
    public void windowClosed(WindowEvent e) {
        dialog.reset();
    }
}
