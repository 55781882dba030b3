package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Filters the import dialog's entries again as the filter text is typed. */
class FilterDocumentListener implements DocumentListener {

    private final ImportDialog dialog;

    FilterDocumentListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dialog.applyFilter();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dialog.applyFilter();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dialog.applyFilter();
    }
}
