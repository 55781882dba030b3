package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the preferences window asks, when there are changes, whether to keep them, as Escape does. */
class CloseListener extends WindowAdapter {

    private final PreferencesDialog dialog;

    CloseListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirmClose();
    }
}
