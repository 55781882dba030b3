package unnamed;

import geometry.Point33;
import geometry.Vector3;

/** An oriented bounding box of points: centre, principal axes, their eigenvalues and the points. */
public class PathResult {
    public Point33 center;
    public Vector3[] axes;
    public double[] eigenvalues;
    /** Indices in {@link #axes} of the smallest and largest eigenvalue. */
    public int minIndex;
    public int maxIndex;
    public Entity entity;
}
