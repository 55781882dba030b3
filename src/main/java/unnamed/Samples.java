package unnamed;

import geometry.UnitPoint;
import java.util.List;

/** Fixed sampling patterns of the unit square. */
public final class Samples {

    /** The four corners and four edge midpoints of the square [-1, 1] x [-1, 1], counter-clockwise. */
    public static final List<UnitPoint> EIGHT_CORNERS = List.of(
            new UnitPoint(-1, -1), new UnitPoint(0, -1), new UnitPoint(1, -1), new UnitPoint(1, 0),
            new UnitPoint(1, 1), new UnitPoint(0, 1), new UnitPoint(-1, 1), new UnitPoint(-1, 0));

    private Samples() {
    }
}
