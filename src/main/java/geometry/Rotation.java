package geometry;

import org.jogamp.vecmath.AxisAngle4d;

/** A rotation as an axis and an angle (vecmath AxisAngle4d). */
public class Rotation extends AxisAngle4d {
}
