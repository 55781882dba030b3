package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Another tab of the preferences chosen: each tab shows its icon for the chosen or the other state. */
class TabChangeListener implements ChangeListener {

    private final PreferencesDialog dialog;

    TabChangeListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.updateTabIcons();
    }
}
