package unnamed;

import geometry.Point33;
import geometry.Vector2;
import geometry.Vector3;

import java.util.List;

/**
 * The turn tool: takes the centre and two points picked in a view; its result is the turn from the
 * first point to the second about the centre, as a vector along the turn's axis as long as its
 * angle (radians).
 */
public class RotateTool extends BaseTool {

    @Override
    public List<ColumnSpec> getColumnSpecs() {
        return List.of(new ColumnSpec(Group2.class, null, null), new ColumnSpec(Group2.class, null, null),
                new ColumnSpec(Group2.class, null, null));
    }

    @Override
    public Object buildResult() {
        Point33 center = ((Group2) items.get(0)).getPosition();
        Vector3 from = VectorMath.difference(center, ((Group2) items.get(1)).getPosition());
        Vector3 to = VectorMath.difference(center, ((Group2) items.get(2)).getPosition());
        Vector3 axis = new Vector3();
        axis.cross(from, to);
        if (axis.lengthSquared() == 0) {
            return new Vector2();
        }
        axis.normalize();
        axis.scale(from.angle(to));
        return new Vector2((float) axis.x, (float) axis.y, (float) axis.z);
    }
}
