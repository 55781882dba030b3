package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A point in world coordinates (vecmath Point3d). */
public class WorldPoint extends Point3d implements Point3, Locatable {

    public WorldPoint() {
    }

    public WorldPoint(Tuple3d t) {
        super(t);
    }
}
