package unnamed;

import geometry.Point33;
import geometry.Vector3;

/**
 * A viewpoint a segmentation keeps points from: a position and the direction it looks in. The
 * points it holds are those in front of it.
 */
public class Route extends Entry {

    private final Point33 position;
    private final Vector3 direction;

    public Route(Point33 position, Vector3 direction) {
        this.position = new Point33(position);
        this.direction = new Vector3(direction);
    }

    @Override
    public Point33 getPosition() {
        return new Point33(position);
    }

    public Vector3 getDirection() {
        return new Vector3(direction);
    }

    /** True for a point in front of the viewpoint. */
    @Override
    public boolean containsPoint(double x, double y, double z) {
        return (x - position.x) * direction.x + (y - position.y) * direction.y + (z - position.z) * direction.z > 0;
    }
}
