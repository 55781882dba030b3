package geom;

import geometry.Point33;

/** A view or screen coordinate with depth: a Point33 (vecmath Point3d). */
public class Coordinate extends Point33 {
}
