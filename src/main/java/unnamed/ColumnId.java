package unnamed;

/** The columns of the item table of {@link SelectItemDialog}. */
public enum ColumnId {
    /** Whether the row is the chosen item. */
    activeColumn,
    /** Whether the item is one of the session's archive. */
    inDataSysColumn,
    /** The item's kind. */
    itemNameColumn,
    /** The item's name. */
    nameColumn,
    /** The item's note. */
    commentColumn;

    /** The column's place in the table. */
    public int getIndex() {
        return ordinal();
    }
}
