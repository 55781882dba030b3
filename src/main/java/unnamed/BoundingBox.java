package unnamed;

import geometry.Matrix2;
import geometry.Point3;
import geometry.Point33;
import geometry.Vector2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A box: the extent (min to max) of the points added to it, in its own frame. The frame is a
 * transform from world to box coordinates (the identity for an axis-aligned box); points are
 * taken into the frame by {@link #transform(Point3)}. A box may carry the name of its group.
 */
public class BoundingBox {

    private final Matrix2 toBox = new Matrix2();
    private final double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    private final double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    private String groupName;

    /** An empty axis-aligned box. */
    public BoundingBox() {
        toBox.setIdentity();
    }

    /** An empty box in the frame given by the world-to-box transform. */
    public BoundingBox(Matrix2 worldToBox) {
        if (worldToBox != null) {
            toBox.set(worldToBox);
        } else {
            toBox.setIdentity();
        }
    }

    /** Whether the bounds hold at least one point. */
    public static boolean isValid(Entity bounds) {
        return Entity.isValid(bounds);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Turns the box frame so that its z axis lies along axis (the x axis chosen horizontal as far
     * as possible); when reset the box is emptied too.
     */
    public void setAxis(Vector2 axis, boolean reset) {
        Bounds2 frame = new Bounds2();
        frame.setNormal(axis, false);
        Matrix2 m = frame.getTransform();
        m.invert();
        toBox.set(m);
        if (reset) {
            for (int i = 0; i < 3; i++) {
                min[i] = Double.POSITIVE_INFINITY;
                max[i] = Double.NEGATIVE_INFINITY;
            }
        }
    }

    /** The box frame's transform from box to world coordinates. */
    public Matrix2 toMatrix() {
        Matrix2 m = new Matrix2(toBox);
        m.invert();
        return m;
    }

    /** The point p in box coordinates. */
    public Point33 transform(Point3 p) {
        Point33 r = p instanceof Tuple3d ? new Point33((Tuple3d) p) : new Point33((Tuple3f) p);
        toBox.transform(r);
        return r;
    }

    /** Grows the box to hold (x, y, z), given in box coordinates. */
    public void extend(double x, double y, double z) {
        double[] p = {x, y, z};
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(min[i], p[i]);
            max[i] = Math.max(max[i], p[i]);
        }
    }

    /** Whether the box holds at least one point. */
    public boolean isDefined() {
        return min[0] <= max[0] && min[1] <= max[1] && min[2] <= max[2];
    }

    public double getWidth() {
        return isDefined() ? max[0] - min[0] : 0.0;
    }

    public double getHeight() {
        return isDefined() ? max[1] - min[1] : 0.0;
    }

    public double getDepth() {
        return isDefined() ? max[2] - min[2] : 0.0;
    }

    /** The centre of the box in world coordinates (null when empty). */
    public Point33 getCenter() {
        if (!isDefined()) {
            return null;
        }
        Point33 c = new Point33(0.5 * (min[0] + max[0]), 0.5 * (min[1] + max[1]), 0.5 * (min[2] + max[2]));
        toMatrix().transform(c);
        return c;
    }

    /** The box's extent in its own coordinates (empty when the box is). */
    public Entity toEntity() {
        Entity e = new Entity();
        if (isDefined()) {
            e.include(min[0], min[1], min[2]);
            e.include(max[0], max[1], max[2]);
        }
        return e;
    }

    /** The eight corners of the box, in world coordinates (none when empty). */
    public Point33[] getWorldCorners() {
        if (!isDefined()) {
            return new Point33[0];
        }
        Matrix2 toWorld = toMatrix();
        Point33[] corners = new Point33[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Point33((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1], (i & 4) == 0 ? min[2] : max[2]);
            toWorld.transform(corners[i]);
        }
        return corners;
    }

    /** The distance from the world point (x, y, z) to the box (0 inside; infinite when empty). */
    public double distanceTo(double x, double y, double z) {
        if (!isDefined()) {
            return Double.POSITIVE_INFINITY;
        }
        Point33 p = new Point33(x, y, z);
        toBox.transform(p);
        double[] q = {p.x, p.y, p.z};
        Vector3d d = new Vector3d();
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = q[i] < min[i] ? min[i] - q[i] : q[i] > max[i] ? q[i] - max[i] : 0.0;
        }
        d.set(out);
        return d.length();
    }
}
