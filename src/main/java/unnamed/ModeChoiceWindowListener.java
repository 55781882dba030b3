package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens the edition choice on the edition held (advanced, else standard) with its feature list;
 * closing the window with the title bar button cancels the choice.
 */
class ModeChoiceWindowListener extends WindowAdapter {
    private final ModeChoiceDialog dialog;
    private final LicenseLevel held;

    ModeChoiceWindowListener(ModeChoiceDialog dialog, LicenseLevel held) {
        this.dialog = dialog;
        this.held = held;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        (held == LicenseLevel.EDFAVANCEE ? dialog.advancedButton : dialog.standardButton).setSelected(true);
        dialog.refreshText();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
