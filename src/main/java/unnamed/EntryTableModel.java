package unnamed;

import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Table of the documents an EntryTableController follows, one row a document (columns: ImportColumn). */
public class EntryTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final List<Document2> entries;

    public EntryTableModel(List<Document2> entries) {
        this.entries = entries;
    }

    /** The document of a row of the model. */
    public Document2 getEntry(int row) {
        return entries.get(row);
    }

    /** Tells the table that every row may have changed. */
    public void reset() {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return ImportColumn.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (ImportColumn.values()[column]) {
            case selectionColumn:
                return Boolean.class;
            case stateColumn:
                return SyncState.class;
            case dateColumn:
                return Date.class;
            case idColumn:
            case chargeColumn:
                return Long.class;
            case filteredColumn:
            case ignoredColumn:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Document2 entry = entries.get(row);
        switch (ImportColumn.values()[column]) {
            case selectionColumn:
                return entry.isSelected();
            case stateColumn:
                return entry.getState();
            case fileNameColumn:
                return entry.getFileName();
            case dateColumn:
                return entry.getDate(false);
            case originColumn:
                return entry.getOrigin();
            case nameColumn:
                return entry.getName();
            case idColumn:
                return entry.getId();
            case chargeColumn:
                return entry.getSequence();
            case projectNameColumn:
                return entry.getCollectionName();
            case projectIdColumn:
                return entry.getScope() == null ? null : entry.getScope().getName();
            case originUserColumn:
                return entry.getOwner();
            case importedIdColumn:
                return entry.getVersion();
            case filteredColumn:
                return !entry.matchesFilter();
            case ignoredColumn:
                return entry.isIgnored();
            default:
                return entry.getFolderName();
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == ImportColumn.selectionColumn.getIndex();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (isCellEditable(row, column)) {
            entries.get(row).setSelected(Boolean.TRUE.equals(value));
            fireTableCellUpdated(row, column);
        }
    }
}
