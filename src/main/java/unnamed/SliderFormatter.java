package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

/** Shows a slider's bounds under it and its value as a tool tip, each formatted. */
public final class SliderFormatter {

    private SliderFormatter() {
    }

    public static void installSliderUi(JSlider slider) {
        installSliderUiWithFormatter(slider, String::valueOf);
    }

    public static void installSliderUiWithFormatter(JSlider slider, Function<Integer, String> format) {
        Hashtable<Integer, JComponent> labels = new Hashtable<>();
        labels.put(slider.getMinimum(), new JLabel(format.apply(slider.getMinimum())));
        labels.put(slider.getMaximum(), new JLabel(format.apply(slider.getMaximum())));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        slider.setToolTipText(format.apply(slider.getValue()));
        slider.addChangeListener(e -> slider.setToolTipText(format.apply(slider.getValue())));
    }
}
