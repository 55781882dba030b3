package unnamed;

/** Text formats sample points are written in: PTS (the point count on the first line) and XYZ. */
public enum PointFormat {
    PTS,
    XYZ
}
