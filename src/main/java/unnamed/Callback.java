package unnamed;

import geometry.Point33;

/** Follows a manipulator panel's tool: the handle it moves, the point picked, the point dragged to, its end. */
public interface Callback {

    void notifyHandle(Handle handle);

    void notifyPoint(Point33 point);

    void notifyDrag(Point33 point);

    /** The tool ended. */
    void reset();
}
