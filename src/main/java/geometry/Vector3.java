package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A 3D vector in double precision (vecmath Vector3d). */
public class Vector3 extends Vector3d implements Vector4, Direction {

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3(Tuple3d t) {
        super(t);
    }

    public Vector3(Tuple3f t) {
        super(t);
    }

    /**
     * A trace point left in by the obfuscator (called where a record store works): it does
     * nothing.
     */
    public static void current() {
    }

    /** Logs a message at debug level (a trace left in by the obfuscator). */
    public static void log(String message) {
        unnamed.Log.logger.debug(message);
    }
}
