package unnamed;

/** The columns of {@link EditTableDialog}'s element table, in their order. */
public enum Columns {
    /** Whether the element is shown. */
    activeColumn,
    /** Whether the element is shown to others. */
    publicColumn,
    /** The element's number. */
    idColumn,
    /** The element's name. */
    nameColumn,
    XColumn,
    YColumn,
    ZColumn,
    /** Whether the position is given in the data system. */
    inDataSysColumn,
    /** The element's comment (its value). */
    commentColumn,
    /** Whether the element may be edited. */
    editModeColumn;

    private static String[] flags;

    /** The flags holder the dialog's dead branches test; never set. */
    public static String[] getFlags() {
        return flags;
    }

    /** The column's place in the table. */
    public int getIndex() {
        return ordinal();
    }
}
