package unnamed;

import geometry.Point33;
import geometry.Transform;
import geometry.Vector2;

/**
 * A ray's hit on a face of a shape: the point hit (in the shape's local coordinates), the face's
 * normal there (turned towards the ray's origin), the normal packed as a direction-map value, the
 * shape's transform to the world and the colour of the shape hit.
 */
public class DirectedSegment {
    private Point33 localPoint;
    private final Vector2 normal;
    private int packedNormal;
    private Transform transform;
    private int color;

    public DirectedSegment(Point33 localPoint, Vector2 normal) {
        this.localPoint = localPoint;
        this.normal = normal;
    }

    public Point33 getLocalPoint() {
        return localPoint;
    }

    public void setLocalPoint(Point33 localPoint) {
        this.localPoint = localPoint;
    }

    /** The face's normal (the object itself: callers may turn it). */
    public Vector2 getNormal() {
        return normal;
    }

    /** The point hit in world coordinates: the local point through the transform (as it is without one). */
    public Point33 getWorldPoint() {
        Point33 p = new Point33(localPoint);
        if (transform != null) {
            transform.transform(p);
        }
        return p;
    }

    public void setPackedNormal(int packedNormal) {
        this.packedNormal = packedNormal;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    /** The colour of the shape hit, as RGB. */
    public void setColor(int color) {
        this.color = color;
    }
}
