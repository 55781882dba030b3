package unnamed;

import geometry.WorldPoint;

import java.util.ArrayList;
import java.util.List;

/** How a page of a shape is sampled: the size it spans (width, height) and its outline points, in world coordinates. */
public class RecordRules {

    public double width;
    public double height;
    public List<WorldPoint> points = new ArrayList<>();
    /** How the page is drawn: 0 as a textured surface, else as its outline (GeometryFactory.buildShape). */
    public int style;
    /** The page's frame: its centre and axes (right, up, normal). */
    public Bounds2 frame = new Bounds2();
}
