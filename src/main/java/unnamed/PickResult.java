package unnamed;

import annotations.Nullable;
import geometry.Point33;
import geometry.Vector3;

/**
 * Where a pick ray met something, in world coordinates: the hit point and, for a pick of an axis
 * (of a gizmo), the axis's key, its direction and the point it passes through.
 */
public class PickResult {

    private final Point33 point;
    @Nullable
    private final String anchor;
    @Nullable
    private final Vector3 offset;
    @Nullable
    private final Point33 pivot;

    /** A hit of an entry at the point. */
    public PickResult(Point33 point) {
        this(null, null, point, null, 0.0);
    }

    /**
     * A hit of an axis.
     *
     * @param anchor   key of the axis
     * @param offset   direction of the axis
     * @param point    point of the axis nearest the ray
     * @param pivot    point the axis passes through
     * @param distance distance from the ray to the axis (what chose this axis; not kept)
     */
    public PickResult(@Nullable String anchor, @Nullable Vector3 offset, Point33 point, @Nullable Point33 pivot,
            double distance) {
        this.anchor = anchor;
        this.offset = offset == null ? null : new Vector3(offset);
        this.point = new Point33(point);
        this.pivot = pivot == null ? null : new Point33(pivot);
    }

    public Point33 getPoint() {
        return new Point33(point);
    }

    @Nullable
    public String getAnchor() {
        return anchor;
    }

    @Nullable
    public Vector3 getOffset() {
        return offset == null ? null : new Vector3(offset);
    }

    @Nullable
    public Point33 getPivot() {
        return pivot == null ? null : new Point33(pivot);
    }
}
