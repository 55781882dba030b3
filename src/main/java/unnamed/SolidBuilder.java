package unnamed;

import geometry.Matrix2;
import geometry.Point34;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a solid from closed outlines: the first outline is its base, the others are holes in it,
 * extruded along the base's normal by the least length.
 */
public class SolidBuilder {

    private final Options options;
    /** The outlines: the base first, then its holes. */
    public List<Contour> outlines = new ArrayList<>();

    public SolidBuilder(Options options) {
        this.options = options;
    }

    /**
     * The solid of the outlines (an extruded polygon), in the workspace given, placed by the frame
     * when placed is set; null without a base of three points.
     */
    public Entry build(boolean placed, Workspace workspace, Matrix2 frame, boolean copies, boolean asGroup) {
        if (outlines == null || outlines.isEmpty() || outlines.get(0).getPoints().size() < 3) {
            return null;
        }
        List<Point34> base = new ArrayList<>(outlines.get(0).getPoints());
        List<Contour> holes = new ArrayList<>(outlines.subList(1, outlines.size()));
        ExtrudedPolygon solid = new ExtrudedPolygon(workspace, options);
        solid.resizeOutline(base, holes, null, Settings2.minLength, false);
        if (placed && frame != null) {
            solid.setTransform(new geometry.Transform(frame));
        }
        solid.refresh();
        return solid;
    }
}
