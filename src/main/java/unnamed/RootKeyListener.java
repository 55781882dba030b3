package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed in the preferences' root folder field: the dialog has changes and checks its folders again. */
class RootKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    RootKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        dialog.validateSettings();
    }
}
