package unnamed;

/** The order in which an octree's nodes are walked (by a 3D view over its point clouds). */
public enum SortMode {
    /** Depth first: each node before its children, the children in octant order. */
    DEFAULT,
    /** Nearest the eye first. */
    DISTANCE,
    /** Breadth first: the root, then every node of level 1, then of level 2, and so on. */
    LEVEL_BY_LEVEL
}
