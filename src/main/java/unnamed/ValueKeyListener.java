package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed in the preferences' library folder field: the library folder changed; the dialog checks its folders again. */
class ValueKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    ValueKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        dialog.libraryDirChanged = true;
        dialog.validateSettings();
    }
}
