package unnamed;

import java.util.Observable;
import java.util.Observer;

/** Tells the preferences dialog of each change of the unit settings (made in its units panel): the dialog has changes to save. */
@SuppressWarnings("deprecation")
class ModalRegistration implements Observer {

    private final PreferencesDialog dialog;

    ModalRegistration(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void update(Observable source, Object value) {
        dialog.markDirty();
    }
}
