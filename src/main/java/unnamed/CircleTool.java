package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

/** Draws a level circle about a picked centre, through a second picked point. */
public class CircleTool extends DrawingTool {

    private static final int SEGMENTS = 48;

    public CircleTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return points(2);
    }

    @Override
    public Object buildResult() {
        Point33 c = point(0), p = point(1);
        double r = Math.hypot(p.x - c.x, p.y - c.y);
        List<Point33> outline = new ArrayList<>();
        for (int i = 0; i < SEGMENTS; i++) {
            double a = 2 * Math.PI * i / SEGMENTS;
            outline.add(new Point33(c.x + r * Math.cos(a), c.y + r * Math.sin(a), c.z));
        }
        Segment circle = new Segment(null, project());
        circle.setPoints(outline);
        circle.setClosed(true);
        return place(circle);
    }
}
