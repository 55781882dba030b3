package unnamed;

import geometry.Point2d;
import geometry.Vector3;

/** A 2D oriented rectangle: its centre and its two half-axes (in the x-y plane, z = 0). */
public class LineFit {

    public Point2d center;
    public Vector3 axisU;
    public Vector3 axisV;
}
