package unnamed;

import geometry.Point33;

/** The point of a polygon's edge nearest to a point, and the index of that edge (from vertex index to index + 1). */
public class EdgeHit {

    private final int index;
    private final Point33 point;

    public EdgeHit(int index, Point33 point) {
        this.index = index;
        this.point = point;
    }

    public int getIndex() {
        return index;
    }

    public Point33 getPoint() {
        return point;
    }
}
