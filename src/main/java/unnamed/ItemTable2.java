package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** ObjectEditorFrame's table (another ItemTable serves MainFrame5). The waypoint table of a path editor: one row selected at a time, filling its scroll pane. */
class ItemTable2 extends JTable {
    ItemTable2(ObjectEditorFrame editor, TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }
}
