package unnamed;

import geometry.Point33;
import geometry.Vector3;

/** Takes points and directions from the coordinates of one project to those of another (through the world). */
public final class FrameTransform {

    private FrameTransform() {
    }

    /** The direction given in from's coordinates, in to's (either null: world coordinates). */
    public static Vector3 transform(Vector3 direction, Options from, Options to) {
        return AppContext5.toLocal(AppContext5.toWorld(direction, null, from), to);
    }

    /** The point given in from's coordinates, in to's (either null: world coordinates). */
    public static Point33 transform(Point33 point, Options from, Options to) {
        Point33 world = AppContext5.toWorld(point, from);
        return to != null ? to.createPoint(world.x, world.y, world.z, null) : world;
    }
}
