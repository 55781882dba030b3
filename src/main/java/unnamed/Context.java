package unnamed;

/**
 * How a file chooser is opened (pick one file, several, or a file to save into), and the kind of
 * a reference system that the user defined himself.
 */
public enum Context {
    /**
     * USER_DEFINED is a kind of reference system, not a way of opening a chooser.
     */
    OPEN_ONE,
    OPEN_MULTIPLE,
    SAVE_ONE,
    USER_DEFINED
}
