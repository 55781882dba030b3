package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a file table (FileTable): its file nodes, each showing the values it last took. */
public class FileTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final List<FileNode2> rows = new ArrayList<>();

    public FileTableModel(FileTable table) {
    }

    public List<FileNode2> getRows() {
        return rows;
    }

    public FileNode2 rowAt(int row) {
        return rows.get(row);
    }

    /** Adds a node as the last row, with its current values. */
    public void addRow(FileNode2 node) {
        node.setValues(valuesOf(node));
        rows.add(node);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRowAt(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /** The node's current values, one per column (ColumnType). */
    public Object[] valuesOf(FileNode2 node) {
        Object[] values = new Object[FileTable.columns.length];
        values[ColumnType.FILETYPE.getIndex()] = node.getFormat();
        values[ColumnType.NAME.getIndex()] = node.getFileName();
        values[ColumnType.STATUS.getIndex()] = node.getStatus();
        return values;
    }

    /** Takes every node's current values and redraws the table. */
    public void fireUpdate() {
        rows.forEach(node -> node.setValues(valuesOf(node)));
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return FileTable.columns.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getValues()[column];
    }
}
