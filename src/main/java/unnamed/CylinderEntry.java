package unnamed;

import geometry.Point33;
import geometry.Vector3;

/**
 * The cylinder a solid shape ({@link SolidPrimitive}) is made of: a {@link DoubleReading} in its
 * owner's workspace and options, named as the shape and kept among the shape's parts, drawn in 3D
 * as the mesh of its side and its capped ends; as a {@link Solid}, the space it fills (in its own
 * coordinates, as {@link #contains} takes them).
 */
public class CylinderEntry extends DoubleReading implements Solid {

    public CylinderEntry(Entry owner, Options options, String name, BaseShape shape) {
        super(owner.workspace, options != null ? options : owner.getOptions());
        setName(name, false);
        shape.getChildren().add(this);
    }

    @Override
    public boolean isOutside(double x, double y, double z) {
        return !contains(x, y, z);
    }

    /** Signed distance to the cylinder with its flat ends: negative inside; infinite without an axis. */
    @Override
    public double evaluateNegated(double x, double y, double z) {
        Point33 a = getEndPoint(0, false);
        Point33 b = getEndPoint(1, false);
        Vector3 axis = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        double length = axis.length();
        if (length == 0) {
            return Double.POSITIVE_INFINITY;
        }
        axis.scale(1.0 / length);
        double t = (x - a.x) * axis.x + (y - a.y) * axis.y + (z - a.z) * axis.z;
        double across = Math.sqrt(Math.max(0.0, square(x - a.x) + square(y - a.y) + square(z - a.z) - t * t))
                - 0.5 * getWidth(false);
        double along = Math.max(-t, t - length);
        double outside = Math.hypot(Math.max(across, 0.0), Math.max(along, 0.0));
        return outside > 0 ? outside : Math.max(across, along);
    }

    /** How the box lies against the cylinder: inside when its eight corners are, apart when its centre is further than its half diagonal. */
    @Override
    public Containment classify(Entity box) {
        if (!Entity.isValid(box)) {
            return Containment.EXCLUDED;
        }
        Point33 lo = box.getMin(), hi = box.getMax();
        boolean all = true;
        for (int i = 0; i < 8 && all; i++) {
            all = contains((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
        }
        if (all) {
            return Containment.INCLUDED;
        }
        double half = 0.5 * Math.sqrt(square(hi.x - lo.x) + square(hi.y - lo.y) + square(hi.z - lo.z));
        return evaluateNegated(0.5 * (lo.x + hi.x), 0.5 * (lo.y + hi.y), 0.5 * (lo.z + hi.z)) > half
                ? Containment.EXCLUDED : Containment.PARTIALLY;
    }

    private static double square(double v) {
        return v * v;
    }
}
