package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a document's state, in red when it went away or failed. */
public class StateCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean bad = value == SyncState.DELETED || value == SyncState.ERROR;
        setForeground(bad ? Color.RED : isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
