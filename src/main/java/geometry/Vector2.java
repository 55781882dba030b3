package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A 3D vector in single precision (vecmath Vector3f). */
public class Vector2 extends Vector3f implements Vector4, Direction {

    public Vector2() {
    }

    public Vector2(float x, float y, float z) {
        super(x, y, z);
    }

    /** The vector (x, y, 0) in the xy plane. */
    public Vector2(float x, float y) {
        super(x, y, 0f);
    }

    public Vector2(Tuple3d t) {
        super(t);
    }

    public Vector2(Tuple3f t) {
        super(t);
    }

    /** This vector in double precision. */
    public Vector3 toDouble() {
        return new Vector3(this);
    }

    /** This vector in double precision. */
    public Vector3 toPoint() {
        return new Vector3(this);
    }

    /** This vector in double precision. */
    public Vector3 toVector() {
        return new Vector3(this);
    }

    /** Sets the components from double values (rounded to single precision). */
    public void set(double x, double y, double z) {
        set((float) x, (float) y, (float) z);
    }
}
