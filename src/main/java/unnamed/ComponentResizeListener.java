package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the import dialog's entry table out again when the dialog is resized. */
class ComponentResizeListener extends ComponentAdapter {

    private final ImportDialog dialog;

    ComponentResizeListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        dialog.getImporter().table.revalidate();
    }
}
