package unnamed;

import geometry.Point3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point picked or chosen (a waypoint), as a sample at that place. */
public class WaypointWrapper extends ColorSample {

    public WaypointWrapper(Point3 point) {
        super(x(point), y(point), z(point));
    }

    private static double x(Point3 p) {
        return p instanceof Tuple3d d ? d.x : ((Tuple3f) p).x;
    }

    private static double y(Point3 p) {
        return p instanceof Tuple3d d ? d.y : ((Tuple3f) p).y;
    }

    private static double z(Point3 p) {
        return p instanceof Tuple3d d ? d.z : ((Tuple3f) p).z;
    }
}
