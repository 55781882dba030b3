package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows the button a {@link ResultTablePanel} was given for a column in each of the column's cells. */
class ButtonCellRenderer implements TableCellRenderer {

    private final ResultTablePanel owner;

    ButtonCellRenderer(ResultTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Object button = owner.buttonMap.get(table.convertColumnIndexToModel(column));
        return button instanceof Component ? (Component) button : new JLabel();
    }
}
