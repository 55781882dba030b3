package unnamed;

/** The values of an imported point cloud, as columns of its property table. */
public enum PointCloudProperty implements Column {
    /** The file the points were imported from. */
    IMPORTED_FILE,
    /** Whether the project's points inside the cloud's volume are hidden. */
    HIDE_SOURCE_POINTS,
    /** Whether the imported points are shown rather than the project's. */
    PREFER_IMPORTED,
    /** Actions of the table: extract, import, clear. */
    EXTRACT,
    IMPORT,
    CLEAR,
    /** The number of points imported. */
    NUM_POINTS
}
