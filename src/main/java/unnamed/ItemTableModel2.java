package unnamed;

import javax.swing.table.DefaultTableModel;

/** ObjectEditorFrame's table model (another ItemTableModel serves SelectItemDialog). The rows of a path editor's waypoint table; they are changed through the editor's table clicks, not typed into. */
class ItemTableModel2 extends DefaultTableModel {
    ItemTableModel2(ObjectEditorFrame editor, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
