package unnamed;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/** PlacementFrame's table model: the rows of the captured waypoints; they are changed through the frame, not typed into. */
class RowModel2 extends DefaultTableModel {
    RowModel2(JFrame frame, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
