package unnamed;

/** How the renderer decides that a node lies in the view frustum. */
public enum FrustumMode {
    BOUNDING_BOX_INTERSECTS_FRUSTUM,
    PROJECT_BB_BERNARD,
    EYE_BASED;

    /** The mode used when none is chosen. */
    public static final FrustumMode DEFAULT = BOUNDING_BOX_INTERSECTS_FRUSTUM;
}
