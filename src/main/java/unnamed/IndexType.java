package unnamed;

/** How the point-cloud sources index their points: in a spatial index. */
public enum IndexType {
    SPATIALINDEX
}
