package geometry;

import org.jogamp.vecmath.Vector3d;

/** An offset vector in double precision (vecmath Vector3d). */
public class Offset3 extends Vector3d implements Vector4, Direction {
}
