package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A table of an archive's items, each given as (kind id, entry id), one a row: whether the row is
 * the chosen one, whether the item is in the session's archive, its kind, name and note (read from
 * the session's archive). One row may be selected.
 */
public class ItemTableModel extends AbstractTableModel {

    private final List<Pair<Integer, Integer>> rows = new ArrayList<>();
    private final JTable table = new JTable(this);

    public ItemTableModel() {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> table.repaint()); // the active mark follows
    }

    public JTable getTable() {
        return table;
    }

    public void addRow(Pair<Integer, Integer> item) {
        rows.add(item);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Selects the row (none for -1). */
    public void selectRow(int row) {
        if (row < 0 || row >= rows.size()) {
            table.clearSelection();
        } else {
            int view = table.convertRowIndexToView(row);
            table.setRowSelectionInterval(view, view);
        }
    }

    /** The item of the selected row, or null. */
    public Pair<Integer, Integer> getSelectedItem() {
        int view = table.getSelectedRow();
        return view < 0 ? null : rows.get(table.convertRowIndexToModel(view));
    }

    /** Shows the items' current state again. */
    public void reload() {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return ColumnId.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column <= ColumnId.inDataSysColumn.getIndex() ? Boolean.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Pair<Integer, Integer> item = rows.get(row);
        Archive archive = Session.getArchive();
        Entry entry = archive == null ? null : archive.findItem(item);
        switch (ColumnId.values()[column]) {
        case activeColumn:
            return item.equals(getSelectedItem());
        case inDataSysColumn:
            return entry != null;
        case itemNameColumn:
            return entry != null ? entry.getTypeName() : Entry.describe(item.getKey());
        case nameColumn:
            return entry != null ? entry.getName() : String.valueOf(item.getValue());
        default:
            return entry != null ? entry.getLabelText() : "";
        }
    }
}
