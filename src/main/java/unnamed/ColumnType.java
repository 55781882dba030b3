package unnamed;

/** The columns of a file table (FileTable), in their order. */
public enum ColumnType {
    FILETYPE, NAME, STATUS;

    /** The column's index in the table. */
    public int getIndex() {
        return ordinal();
    }
}
