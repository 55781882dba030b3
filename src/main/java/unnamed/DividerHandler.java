package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A divider of the scan selection moved: the dialog is laid out again so its 3D view takes its new size. */
class DividerHandler implements PropertyChangeListener {

    private final ScanSelectionDialog dialog;

    DividerHandler(ScanSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        dialog.validate();
        dialog.repaint();
    }
}
