package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** SettingsDialog's grid tab: the first zoom slider (metres) sets the model's width, pushed once the slider is released. */
class MinZoomListener implements ChangeListener {
    private final SettingsDialog dialog;

    MinZoomListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double value = dialog.minZoomSlider.getValue();
        dialog.applyWidth(value, !dialog.minZoomSlider.getValueIsAdjusting());
    }
}
