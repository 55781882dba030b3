package unnamed;

/**
 * A project node that can be dropped on a 3D view (a scene of scans): it names its archive and its
 * entity, whether it is fixed, and what it does when dropped on a view.
 */
public interface DropHandler {

    Archive getArchive();

    Entity getEntity();

    /** A fixed scene keeps its place (it is not moved into the view's frame). */
    boolean isFixed();

    /** Shows this node in the view it was dropped on. */
    void dropOn(CaptureSource view);

    /** Turns the scene by the matrix (its rotation) about its centre. */
    void setMatrix(geometry.Matrix2 matrix);

    /** Puts the scene's centre (its scanner's position) at the point. */
    void setCenter(geometry.Point33 center);

    /** Whether the scene's points are cartesian (x, y, z) rather than spherical (range, azimuth, elevation). */
    void setCartesian(boolean cartesian);

    default void accept(CaptureSource view) {
        dropOn(view);
    }
}
