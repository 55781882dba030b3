package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Draws a free line through the points picked in turn, until the drawing is finished. */
public class PencilTool extends DrawingTool {

    protected final List<geometry.Point33> picked = new ArrayList<>();

    public PencilTool(int size, List<ButtonFactory> buttons) {
        super(size, buttons);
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

    /** The line through the points picked (null for fewer than two). */
    @Override
    public Object buildResult() {
        if (picked.size() < 2) {
            return null;
        }
        Segment line = new Segment(null, project());
        line.setPoints(picked);
        return place(line);
    }
}
