package unnamed;

/** Columns of the table of followed documents (EntryTableModel), in order. */
public enum ImportColumn {
    selectionColumn, stateColumn, fileNameColumn, dateColumn, originColumn, nameColumn, caseColumn;

    public int getIndex() {
        return ordinal();
    }
}
