package camera;

import geometry.Point33;
import geometry.Vector3;

/** Where a camera stands and where it looks: the place a request is made from. */
public class CameraState {

    private final Point33 position;
    private final Vector3 direction;

    public CameraState(Point33 position, Vector3 direction) {
        this.position = position;
        this.direction = direction;
    }

    public Point33 getPosition() {
        return position;
    }

    public Vector3 getDirection() {
        return direction;
    }
}
