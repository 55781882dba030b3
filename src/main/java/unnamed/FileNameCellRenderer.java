package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a document's file name, with its full path as tool tip. */
public class FileNameCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        EntryTableModel model = (EntryTableModel) table.getModel();
        setToolTipText(model.getEntry(table.convertRowIndexToModel(row)).getPathString());
        return this;
    }
}
