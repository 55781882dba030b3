package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The waypoint table of a path editor: one row selected at a time, filling its scroll pane. */
class ItemTable extends JTable {
    ItemTable(ObjectEditorFrame editor, TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }
}
