package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Re-reads the typed path (of a path chooser, or of the import dialog) after each key. */
class PathFieldKeyListener extends KeyAdapter {

    private final Runnable refresh;

    PathFieldKeyListener(PathChooserPanel panel) {
        this.refresh = panel::refresh;
    }

    /** The import dialog's path field: its import button follows the typed path. */
    PathFieldKeyListener(ImportDialog2 dialog) {
        this.refresh = dialog::updateImportButton;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        refresh.run();
    }
}
