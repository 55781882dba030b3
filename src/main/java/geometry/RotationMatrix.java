package geometry;

import org.jogamp.vecmath.Matrix4d;

/** A rotation stored as a 4x4 matrix in double precision (vecmath Matrix4d). */
public class RotationMatrix extends Matrix4d {
}
