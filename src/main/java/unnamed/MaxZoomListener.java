package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** SettingsDialog's grid tab: the second zoom slider (metres) sets the model's viewing distance, pushed once the slider is released. */
class MaxZoomListener implements ChangeListener {
    private final SettingsDialog dialog;

    MaxZoomListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double value = dialog.maxZoomSlider.getValue();
        dialog.applyDistance(value, !dialog.maxZoomSlider.getValueIsAdjusting());
    }
}
