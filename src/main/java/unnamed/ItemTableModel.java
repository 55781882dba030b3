package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a path editor's waypoint table; they are changed through the editor's table clicks, not typed into. */
class ItemTableModel extends DefaultTableModel {
    ItemTableModel(ObjectEditorFrame editor, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
