package geometry;

import org.jogamp.vecmath.Matrix3f;

/** A 3x3 rotation matrix in single precision (vecmath Matrix3f). */
public class TransformMatrix3 extends Matrix3f {
}
