package geometry;

import org.jogamp.vecmath.Point2i;

/** A cell of a 2D grid: its column x and row y (vecmath Point2i). */
public class GridCell extends Point2i {

    public GridCell(int x, int y) {
        super(x, y);
    }
}
