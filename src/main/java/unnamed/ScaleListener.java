package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** SettingsDialog's grid tab: the scale slider (percent) sets the model's height, pushed once the slider is released. */
class ScaleListener implements ChangeListener {
    private final SettingsDialog dialog;

    ScaleListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double value = dialog.minScaleSlider.getValue();
        dialog.applyHeight(value / 100.0, !dialog.minScaleSlider.getValueIsAdjusting());
    }
}
