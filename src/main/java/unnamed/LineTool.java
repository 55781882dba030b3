package unnamed;

import java.util.List;

/** Draws a line between two picked points. */
public class LineTool extends DrawingTool {

    public LineTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
    }

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return points(2);
    }

    @Override
    public Object buildResult() {
        Segment line = new Segment(null, project());
        line.setPoints(List.of(point(0), point(1)));
        return place(line);
    }
}
