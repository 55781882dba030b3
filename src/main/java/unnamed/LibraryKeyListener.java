package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed in the preferences' cache folder field: the cache folder changed; the dialog checks its folders again. */
class LibraryKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    LibraryKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        dialog.cacheDirChanged = true;
        dialog.validateSettings();
    }
}
