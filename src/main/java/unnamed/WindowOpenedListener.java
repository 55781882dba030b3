package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the import dialog opens, it reads its source folder again and filters its entries. */
class WindowOpenedListener extends WindowAdapter {

    private final ImportDialog dialog;

    WindowOpenedListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.initPath();
        dialog.applyFilter();
    }
}
