package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Stops the recording dialog's recorder when the dialog is hidden. */
class RecordDialogComponentListener extends ComponentAdapter {

    private final RecordDialog dialog;

    RecordDialogComponentListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        dialog.reset();
    }
}
