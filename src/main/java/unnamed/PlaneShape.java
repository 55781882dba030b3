package unnamed;

import java.util.List;

import geometry.Point34;

/** The surface of a rectangle given by three of its corners in turn (the fourth closes it). */
public class PlaneShape extends GeoShape {

    public PlaneShape(Point34 a, Point34 b, Point34 c) {
        super(List.of(a, b, c, new Point34(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), false);
    }
}
