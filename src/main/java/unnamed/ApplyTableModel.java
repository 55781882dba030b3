package unnamed;

import javax.swing.table.DefaultTableModel;

/** The apply dialog's table of steps: only the shortest-path check box of a step can be edited. */
public class ApplyTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final ApplyDialog dialog;

    public ApplyTableModel(ApplyDialog dialog, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        this.dialog = dialog;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == dialog.checkColumn;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == dialog.checkColumn ? Boolean.class : Object.class;
    }
}
