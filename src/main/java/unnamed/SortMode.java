package unnamed;

/** The order in which a 3D view walks the nodes of its point clouds. */
public enum SortMode {
    DEFAULT,
    DISTANCE,
    LEVEL_BY_LEVEL;
}
