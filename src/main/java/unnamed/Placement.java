package unnamed;

import geometry.Point33;

/** Where points of an item are given: the options (reference context) whose coordinates they are in. */
public class Placement {

    private final Options frame;

    public Placement(Options frame) {
        this.frame = frame;
    }

    public Options getFrame() {
        return frame;
    }

    /** The point given in the options' coordinates, in world coordinates (unchanged for none). */
    public static Point33 toWorld(Point33 point, Options frame) {
        Point33 world = new Point33(point);
        if (frame != null) {
            frame.getTransform(false).transform(world);
        }
        return world;
    }
}
