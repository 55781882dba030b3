package unnamed;

import java.util.List;

import geometry.Point34;

/** The box of points. */
public final class Extents {

    private Extents() {
    }

    /** The smallest box holding the points (an empty box for none). */
    public static Entity of(List<Point34> points) {
        Entity box = new Entity();
        if (points != null) {
            for (Point34 p : points) {
                if (p != null) {
                    box.include(p);
                }
            }
        }
        return box;
    }
}
