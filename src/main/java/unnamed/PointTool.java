package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.List;

/**
 * The move tool: takes two points picked in a view; its result is the vector between them as the
 * manipulator panel's drag takes it (the first point less the second).
 */
public class PointTool extends BaseTool {

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return List.of(new ColumnSpec(Group2.class, null, null), new ColumnSpec(Group2.class, null, null));
    }

    /** The index-th point picked. */
    public Point33 getPoint(int index) {
        return ((Group2) items.get(index)).getPosition();
    }

    @Override
    public Object buildResult() {
        return VectorMath.difference(getPoint(0), getPoint(1));
    }
}
