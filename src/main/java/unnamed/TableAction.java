package unnamed;

/** What an edit of a vertex table does: replace the whole list, or select one row. */
public enum TableAction {
    FULL_LIST,
    SELECT_INDEX
}
