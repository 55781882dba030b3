package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** The table of a {@link ResultTablePanel}: one row a task, the columns the panel names. */
public class ResultTable extends JTable {

    private String[] columnNames = new String[0];

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames.clone();
    }

    /** A model with the named columns and no rows; its cells are not edited. */
    public DefaultTableModel createModel() {
        return new DefaultTableModel(columnNames, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /** Gives the first columns the preferred widths given (the others keep theirs). */
    public void setColumnWidths(int[] widths) {
        for (int i = 0; i < widths.length && i < getColumnModel().getColumnCount(); i++) {
            if (widths[i] > 0) {
                TableColumn column = getColumnModel().getColumn(i);
                column.setPreferredWidth(widths[i]);
            }
        }
    }
}
