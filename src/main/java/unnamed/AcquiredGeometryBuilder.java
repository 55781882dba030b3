package unnamed;

import geometry.Point33;

/** A pick found in a picture's depths (not in the scene's shapes): the point hit, in world coordinates. */
public class AcquiredGeometryBuilder extends Group2 {

    public AcquiredGeometryBuilder(Point33 position) {
        super(position, null);
    }
}
