package unnamed;

import geometry.Point33;

/** Where a view's camera stands: its eye point, in a frame's coordinates (null: world). */
public interface Pose {

    Point33 getLocation(Options frame);
}
