package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** SettingsDialog's grid tab: the opacity slider (percent) sets the model's offset, pushed once the slider is released. */
class OpacityListener implements ChangeListener {
    private final SettingsDialog dialog;

    OpacityListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double value = dialog.opacitySlider.getValue();
        dialog.applyOffset(value / 100.0, !dialog.opacitySlider.getValueIsAdjusting());
    }
}
