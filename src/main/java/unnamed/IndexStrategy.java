package unnamed;

/** How a point cloud's source is read when it is split into its cache: none chosen yet, an E57 file, a text file. */
public enum IndexStrategy {
    UNDEFINED,
    /** An E57 file: its scans, each with its pose. */
    E57,
    /** A text file of points (PTS, PTX or XYZ). */
    PTS
}
