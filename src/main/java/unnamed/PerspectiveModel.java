package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

/** A perspective camera's view frustum: eye, view and up directions, half angles of view, near and far planes. */
public class PerspectiveModel {

    private final Point33 eye;
    private final Matrix2 view;
    private final double tanX;
    private final double tanY;
    private final double near;
    private final double far;

    public PerspectiveModel(Point33 eye, Vector3 dir, Vector3 up, double halfAngleX, double halfAngleY,
            double near, double far) {
        this.eye = new Point33(eye);
        this.view = VectorMath.lookAt(eye, up, dir);
        this.tanX = Math.tan(halfAngleX);
        this.tanY = Math.tan(halfAngleY);
        this.near = near;
        this.far = far;
    }

    public Point33 getEye() {
        return new Point33(eye);
    }

    /** Whether the sphere around the box may meet the frustum (a conservative test). */
    public boolean intersects(Entity box) {
        final Point33 c = box.getCenter();
        view.transform(c);
        final double r = box.getRadius();
        final double depth = -c.z;
        return depth >= near - r && depth <= far + r
                && Math.abs(c.x) <= depth * tanX + r * Math.sqrt(1 + tanX * tanX)
                && Math.abs(c.y) <= depth * tanY + r * Math.sqrt(1 + tanY * tanY);
    }
}
