package unnamed;

/** The label shown over the views while a distance is measured (AxisConstraint). */
public class MeasureLabel extends Label {

    public MeasureLabel(String text, int width, int height) {
        super(text, width, height);
    }
}
