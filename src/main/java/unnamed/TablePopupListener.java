package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** A table's context menu: the popup trigger first selects the row under the pointer, then opens the menu. */
public class TablePopupListener extends PopupListener {
    private final JTable table;

    public TablePopupListener(JTable table, JPopupMenu menu) {
        super(menu);
        this.table = table;
    }

    @Override
    protected void showIfTrigger(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = table.rowAtPoint(e.getPoint());
            if (row >= 0) {
                table.setRowSelectionInterval(row, row);
            }
        }
        super.showIfTrigger(e);
    }
}
