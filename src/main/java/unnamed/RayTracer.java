package unnamed;

import geometry.Point2d;
import geometry.Point33;

/**
 * The view of a render pass that casts rays all around an eye (a panorama): it visits the octree
 * nodes that lie in its clip box (when it has one) and that cover at least a pixel's angle as
 * seen from the eye, the root level always.
 */
public class RayTracer implements RenderOutput {

    private final Point33 eye;
    private final Entity clip;
    private final double pixelAngle;

    /**
     * @param eye the camera position
     * @param clip the box nodes must meet, null for none
     * @param pixelAngle the angle one pixel spans (the renderer's field of view scale)
     */
    public RayTracer(Point33 eye, Entity clip, double pixelAngle) {
        this.eye = new Point33(eye);
        this.clip = clip;
        this.pixelAngle = pixelAngle;
    }

    /** The angles the view spans, horizontally and vertically: the whole sphere. */
    public Point2d getDimensions() {
        return new Point2d(2 * Math.PI, Math.PI);
    }

    @Override
    public FrustumMode getFrustumMode() {
        return FrustumMode.EYE_BASED;
    }

    @Override
    public boolean test(Event4 node) {
        final Entity cell = node.getBounds(false);
        if (clip != null && !clip.intersects(cell)) {
            return false;
        }
        if (node.getLevel() == 0) {
            return true;
        }
        final double distance = eye.distance(cell.getCenter());
        final double radius = cell.getRadius();
        return distance <= radius || radius / distance >= pixelAngle;
    }
}
