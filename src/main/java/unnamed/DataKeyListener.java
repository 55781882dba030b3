package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed in the preferences' data folder field: the data folder changed; the dialog checks its folders again. */
class DataKeyListener extends KeyAdapter {

    private final PreferencesDialog dialog;

    DataKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.dirty = true;
        dialog.dataDirChanged = true;
        dialog.validateSettings();
    }
}
