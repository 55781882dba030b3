package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Double-clicking a row of the controller's table selects or unselects its document. */
public class EntryTableMouseListener extends MouseAdapter {
    private final EntryTableController controller;

    public EntryTableMouseListener(EntryTableController controller) {
        this.controller = controller;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = controller.table.rowAtPoint(e.getPoint());
        if (e.getClickCount() == 2 && row >= 0) {
            int column = ImportColumn.selectionColumn.getIndex();
            int modelRow = controller.table.convertRowIndexToModel(row);
            controller.table.getModel().setValueAt(!controller.getEntry(modelRow).isSelected(), modelRow, column);
        }
    }
}
