package unnamed;

import java.awt.geom.Point2D;

/** An annotation placed with the pointer: it follows the pointer and takes its points from clicks (image space). */
public interface DragTool {
    /** The pointer moved to the point. */
    void trackPointer(Point2D point);

    /** The user clicked at the point. */
    void dropAt(Point2D point);
}
