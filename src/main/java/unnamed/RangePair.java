package unnamed;

import geometry.Point2d;

/** Two ranges (min as x, max as y) kept under one key: the first and the second. */
public final class RangePair {

    private final Point2d first;
    private final Point2d second;

    public RangePair(Point2d first, Point2d second) {
        this.first = first;
        this.second = second;
    }

    public Point2d getFirst() {
        return first;
    }

    public Point2d getSecond() {
        return second;
    }
}
