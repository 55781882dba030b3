package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** A form slider's look: its bounds under it and its value as a tool tip, formatted (plain numbers by default). */
public class SliderUi extends BasicSliderUI {

    public SliderUi(JSlider slider) {
        super(slider);
    }

    public void setFormatter(Function<Integer, String> formatter) {
        SliderFormatter.installSliderUiWithFormatter(slider, formatter != null ? formatter : String::valueOf);
    }
}
