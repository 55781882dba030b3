package unnamed;

import geometry.WorldPoint;

import java.util.ArrayList;
import java.util.List;

/** How a page of a shape is sampled: the size it spans (width, height) and its outline points, in world coordinates. */
public class RecordRules {

    public double width;
    public double height;
    public List<WorldPoint> points = new ArrayList<>();
}
