package unnamed;

/** Fields every item of the project has, usable as table columns and in rules. */
public enum ItemField implements Column {
    ID,
    NAME,
    CREATOR,
    DATE_CREATED
}
