package unnamed;

import geometry.Point33;

/** What gives the point a shape turns about. */
public interface PivotSource {
    Point33 getPivot();
}
