package unnamed;

/** The projection of a 3D view. */
public enum ProjectionType {
    PERSPECTIVE, ORTHOGRAPHIC
}
