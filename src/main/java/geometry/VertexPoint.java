package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** A vertex of a Java 3D geometry in single precision (vecmath Point3f). */
public class VertexPoint extends Point3f implements Point3, Locatable {

    public VertexPoint(Tuple3d t) {
        super(t);
    }
}
