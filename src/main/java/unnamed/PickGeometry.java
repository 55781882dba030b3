package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Vector3;

/** A pick ray: where it starts and the direction it goes. */
public class PickGeometry {

    public final Point33 origin;
    public final Vector3 direction;
    /** A second ray from the same eye (the first pixel's of a drag); the ray itself when there is one pixel. */
    public final Point33 pickOrigin;
    public final Vector3 pickDirection;
    /** The first pixel's ray under the names the shapes' drags use (pickOrigin, pickDirection), and the view's direction (null without a view). */
    public final Point33 rayOrigin;
    public final Vector3 rayDirection;
    public final Vector3 viewDirection;
    /** The ray through the second pixel (direction) and the eye it starts from (origin), as a panorama's pick names them. */
    public final Vector3 ray;
    public final Point33 point;
    /**
     * Normals of the planes through the ray of the first pixel (planeA) and of the second (planeB) that
     * hold the world direction across the drag from the second pixel to the first (the view's up vector
     * without a drag): a line meets such a plane where it lies under that pixel along the drag. Null
     * without a view.
     */
    public final Vector3 planeA;
    public final Vector3 planeB;

    public PickGeometry(Point33 origin, Vector3 direction) {
        this.origin = new Point33(origin);
        this.direction = new Vector3(direction);
        pickOrigin = this.origin;
        pickDirection = this.direction;
        rayOrigin = pickOrigin;
        rayDirection = pickDirection;
        viewDirection = null;
        ray = this.direction;
        point = this.origin;
        planeA = null;
        planeB = null;
    }

    /**
     * The rays from the view's eye through two pixels, in the frame (world coordinates when null):
     * origin and direction through the second, pickOrigin and pickDirection through the first
     * (through the second too when first is null).
     */
    public PickGeometry(Capturable view, Point2d first, Point2d second, Options frame) {
        origin = view.getEyePosition(frame);
        direction = view.toRay((int) Math.round(second.x), (int) Math.round(second.y), frame);
        pickOrigin = origin;
        pickDirection = first == null ? direction
                : view.toRay((int) Math.round(first.x), (int) Math.round(first.y), frame);
        rayOrigin = pickOrigin;
        rayDirection = pickDirection;
        viewDirection = new Vector3();
        Vector3 up = new Vector3();
        view.getViewVectors(viewDirection, null, up, frame);
        ray = direction;
        point = origin;
        // the planes hold the world direction across the drag on the screen (up when there is no drag)
        Vector3 right = new Vector3();
        right.cross(viewDirection, up);
        double dx = first == null ? 0.0 : first.x - second.x;
        double dy = first == null ? 0.0 : first.y - second.y;
        Vector3 across = new Vector3(up);
        if (dx != 0.0 || dy != 0.0) {
            across.set(-dy * right.x - dx * up.x, -dy * right.y - dx * up.y, -dy * right.z - dx * up.z);
        }
        planeA = new Vector3();
        planeA.cross(pickDirection, across);
        planeB = new Vector3();
        planeB.cross(direction, across);
    }

    /** A point on the ray of the second pixel (the eye it starts from). */
    public Point33 getNear() {
        return origin;
    }

    /** A point on the ray of the first pixel (the eye it starts from). */
    public Point33 getFar() {
        return pickOrigin;
    }

    /** A point on the ray through the second pixel (where a drag started), a unit from the eye. */
    public Point33 nearPoint() {
        return new Point33(origin.x + direction.x, origin.y + direction.y, origin.z + direction.z);
    }

    /** A point on the ray through the first pixel (where the mouse is), a unit from the eye. */
    public Point33 farPoint() {
        return new Point33(pickOrigin.x + pickDirection.x, pickOrigin.y + pickDirection.y, pickOrigin.z + pickDirection.z);
    }

    public Point33 directionY() {
        return nearPoint();
    }

    public Point33 directionZ() {
        return farPoint();
    }
}
