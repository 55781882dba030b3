package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed in the preferences' shared folder field: the dialog has changes and checks its folders again. */
class CacheKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    CacheKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        dialog.validateSettings();
    }
}
