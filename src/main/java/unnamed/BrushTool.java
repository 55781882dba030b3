package unnamed;

import java.util.List;

/** Paints a stroke of the brush's width through the points picked in turn, until the painting is finished. */
public class BrushTool extends PencilTool {

    /** Half the width of the stroke. */
    private double radius = 0.05;

    public BrushTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    public void setRadius(double radius) {
        this.radius = Math.abs(radius);
    }

    /** The stroke (a tube of the brush's radius) through the points picked; null without any. */
    @Override
    public Object buildResult() {
        if (picked.isEmpty()) {
            return null;
        }
        IntReading stroke = new IntReading(null, project());
        stroke.setPoints(picked, radius);
        return place(stroke);
    }
}
