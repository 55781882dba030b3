package unnamed;

/** The status a view shows to the user through its cursor and status line. */
public enum Status {
    DEFAULT,
    BUSY;
}
