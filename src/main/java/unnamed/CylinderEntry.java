package unnamed;

import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

/**
 * The cylinder a solid shape ({@link SolidPrimitive}) is made of: a {@link DoubleReading} in its
 * owner's workspace and options, named as the shape and kept among the shape's parts, drawn in 3D
 * as the mesh of its side and its capped ends.
 */
public class CylinderEntry extends DoubleReading {

    public CylinderEntry(Entry owner, Options options, String name, BaseShape shape) {
        super(owner.workspace, options != null ? options : owner.getOptions());
        setName(name, false);
        shape.getChildren().add(this);
    }

    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        Point33 a = getEndPoint(0, true);
        Point33 b = getEndPoint(1, true);
        double radius = getRadius(true);
        Vector3 axis = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (radius <= 0 || axis.length() == 0) {
            return null;
        }
        axis.normalize();
        Vector3 u = Math.abs(axis.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
        Vector3 v = new Vector3();
        v.cross(axis, u);
        v.normalize();
        u.cross(v, axis);
        List<Point33> start = new ArrayList<>();
        List<Point33> end = new ArrayList<>();
        for (int i = 0; i < SolidPrimitive.segmentCount; i++) {
            double t = 2.0 * Math.PI * i / SolidPrimitive.segmentCount;
            double cu = radius * Math.cos(t), cv = radius * Math.sin(t);
            start.add(new Point33(a.x + cu * u.x + cv * v.x, a.y + cu * u.y + cv * v.y, a.z + cu * u.z + cv * v.z));
            end.add(new Point33(b.x + cu * u.x + cv * v.x, b.y + cu * u.y + cv * v.y, b.z + cu * u.z + cv * v.z));
        }
        boolean[] caps = getCaps();
        return ShapeFactory.fromRings(start, end, caps[0], caps[1]).build();
    }
}
