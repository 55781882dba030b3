package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Follows the scan import dialog's path field: its inputs are checked again and the dialog fits what it shows. */
public class PathDocumentListener implements DocumentListener {

    private final ScanImportDialog dialog;

    public PathDocumentListener(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }

    private void changed() {
        dialog.validateInputs();
        dialog.resizeToFit();
    }
}
