package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Paints a stroke of the brush's width through the points picked in turn, until the painting is finished. */
public class BrushTool extends DrawingTool {

    /** Half the width of the stroke. */
    private double radius = 0.05;
    private final List<geometry.Point33> picked = new ArrayList<>();

    public BrushTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    public void setRadius(double radius) {
        this.radius = Math.abs(radius);
    }

    @Override
    public void start() {
        super.start();
        picked.clear();
    }

    @Override
    protected boolean allowsEmpty() {
        return true;
    }

    @Override
    protected boolean collect(Group2 node) {
        picked.add(node.getPosition());
        return true;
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
