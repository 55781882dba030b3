package unnamed;

import java.awt.Point;

/** An image pixel position (integer x, y), as CoordinateMapper answers it. */
@SuppressWarnings("serial")
public class Point2 extends Point {

    public Point2(int x, int y) {
        super(x, y);
    }
}
