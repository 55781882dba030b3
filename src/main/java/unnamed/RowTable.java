package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the schedule editors (PlacementFrame, CameraPointDialog, LinkPickerFrame): one row selected at a time, filling its scroll pane. */
class RowTable extends JTable {
    RowTable(JFrame frame, TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }
}
