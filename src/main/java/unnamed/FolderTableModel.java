package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The table of the project's folders: a check box (editable) and the folder's name, one folder a row. */
public class FolderTableModel extends AbstractTableModel {

    private final List<FolderItem> items;

    public FolderTableModel(List<FolderItem> items) {
        this.items = items;
    }

    public List<FolderItem> getItems() {
        return items;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        FolderItem item = items.get(row);
        return column == 0 ? item.isSelected() : item.getName();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            items.get(row).setSelected(Boolean.TRUE.equals(value));
            fireTableCellUpdated(row, column);
        }
    }
}
