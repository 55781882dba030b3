package unnamed;

import geometry.Point34;

import java.util.ArrayList;
import java.util.List;

/** A closed ring of points: a hole of a polygon outline. */
public class Contour {

    private final List<Point34> points;

    public Contour(List<Point34> points) {
        this.points = new ArrayList<>(points);
    }

    public List<Point34> getPoints() {
        return points;
    }
}
