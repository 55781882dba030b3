package unnamed;

/** Keys of the values that a shared item (archive, document) records about itself. */
public enum ItemKeys implements Column {
    TYPE,
    PATH,
    ORIGIN,
    VERSION,
    TIMESTAMP,
    MODIFIED_TIME,
    LATEST_TIME
}
