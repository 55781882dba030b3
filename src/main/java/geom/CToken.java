package geom;

import geometry.Point34;

/** A node's position token in single precision: a Point34 (vecmath Point3f). */
public class CToken extends Point34 {
}
