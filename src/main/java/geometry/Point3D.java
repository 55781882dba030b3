package geometry;

/** A 3D point in double precision (vecmath Point3d). */
public class Point3D extends org.jogamp.vecmath.Point3d implements Point3, Locatable {

    public Point3D() {
    }

    public Point3D(double x, double y, double z) {
        super(x, y, z);
    }
}
