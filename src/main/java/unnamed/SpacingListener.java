package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener of the controls of SettingsDialog's general tab (spacing, distance, elevation,
 * axis boxes, detail, height, thickness, offset): every change writes the view settings again.
 */
class SpacingListener implements ChangeListener {
    private final SettingsDialog dialog;

    SpacingListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pushSettings();
    }
}
