package unnamed;

import geometry.Point33;

import java.util.List;

/** Draws a rectangle from two opposite corners, level at the first corner's height. */
public class RectTool extends DrawingTool {

    public RectTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return points(2);
    }

    @Override
    public Object buildResult() {
        Point33 a = point(0), b = point(1);
        Segment rectangle = new Segment(null, project());
        rectangle.setPoints(List.of(new Point33(a.x, a.y, a.z), new Point33(b.x, a.y, a.z), new Point33(b.x, b.y, a.z),
                new Point33(a.x, b.y, a.z)));
        rectangle.setClosed(true);
        return place(rectangle);
    }
}
