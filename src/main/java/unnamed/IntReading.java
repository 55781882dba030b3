package unnamed;

import geometry.Point34;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A tube along a line of vertices (a pipe run, a cable, a ribbon): the segment's vertices and the
 * tube's radius, in the frame of its options.
 */
public class IntReading extends Segment {
    private double radius;

    public IntReading(Workspace workspace, Options options) {
        super(workspace, options);
    }

    /** Sets the vertices and the tube's radius. */
    public void setPoints(List<? extends Tuple3d> points, double radius) {
        this.radius = Math.abs(radius);
        setPoints(points);
    }

    /** The tube's radius (scaled when asked). */
    public double getRadius(boolean scaled) {
        return scaled ? radius * getScale() : radius;
    }

    /** The vertices, in world coordinates when asked. */
    public List<Point34> getPoints(boolean world) {
        return getVertices(world);
    }

    /** The archive that holds the tube. */
    public Archive getArchive() {
        return getParent();
    }

    public String getComment() {
        return getDescription();
    }
}
