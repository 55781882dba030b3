package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows whether a document is selected as a check box. */
public class SelectionCellRenderer extends JCheckBox implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public SelectionCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Only Boolean.TRUE shows as checked; null and any other value show unchecked.
        setSelected(Boolean.TRUE.equals(value));
        // One component draws every cell, so the background must be set again on each call.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
