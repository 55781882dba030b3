package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** A slider over doubles: a range from min to max in steps, kept as the step count of a JSlider. */
public class RangeSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    private final double min;
    private final double step;

    public RangeSlider(double min, double max, double step) {
        super(0, (int) Math.round((max - min) / step));
        this.min = min;
        this.step = step;
    }

    /** Maps a step count of the slider to its double value. */
    public Function<Integer, Double> valueMapper() {
        return count -> min + count * step;
    }

    public double getDoubleValue() {
        return valueMapper().apply(getValue());
    }

    /** Moves the slider to the step nearest the value (clamped to the range by JSlider). */
    public void setDoubleValue(double value) {
        setValue((int) Math.round((value - min) / step));
    }
}
