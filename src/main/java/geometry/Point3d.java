package geometry;

/** A 3D point in double precision (vecmath Point3d). */
public class Point3d extends org.jogamp.vecmath.Point3d implements Point3, Locatable {

    public Point3d() {
    }

    public Point3d(double x, double y, double z) {
        super(x, y, z);
    }
}
