package unnamed;

import geometry.Point33;
import geometry.Vector3;

/** A pick ray: where it starts and the direction it goes. */
public class PickGeometry {

    public final Point33 origin;
    public final Vector3 direction;

    public PickGeometry(Point33 origin, Vector3 direction) {
        this.origin = new Point33(origin);
        this.direction = new Vector3(direction);
    }
}
