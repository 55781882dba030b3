package unnamed;

/**
 * Columns of the table of followed documents (EntryTableModel), in order. The folder import
 * (ImportDialog, which calls them EntryColumn) hides those after the case column.
 */
public enum ImportColumn {
    selectionColumn, stateColumn, fileNameColumn, dateColumn, originColumn, nameColumn, caseColumn,
    idColumn, chargeColumn, projectNameColumn, projectIdColumn, originUserColumn, importedIdColumn, filteredColumn,
    ignoredColumn;

    public int getIndex() {
        return ordinal();
    }
}
