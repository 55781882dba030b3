package unnamed;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/** The table model of the schedule editors (PlacementFrame, CameraPointDialog, LinkPickerFrame): rows changed through the editor and its table clicks, not typed into. */
class RowModel2 extends DefaultTableModel {
    RowModel2(JFrame frame, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
