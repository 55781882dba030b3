package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The project chooser's table: a double click on a project accepts it when the dialog is opened to choose one.
 * A table with a menu provider: a right click selects the row under the mouse and opens the provider's menu there.
 */
public class TableMouseListener extends MouseAdapter {

    private final ModalWorkspaceDialog dialog;
    private final ItemLists menu;
    private final javax.swing.JTable table;

    public TableMouseListener(ModalWorkspaceDialog dialog) {
        this.dialog = dialog;
        this.menu = null;
        this.table = null;
    }

    public TableMouseListener(ItemLists menu, javax.swing.JTable table) {
        this.dialog = null;
        this.menu = menu;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        showMenu(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        showMenu(event);
    }

    private void showMenu(MouseEvent event) {
        if (menu == null || !event.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(event.getPoint());
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        for (ListItem item : menu.getItems(null)) {
            popup.add(item.toJMenu());
        }
        popup.show(table, event.getX(), event.getY());
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (dialog != null && event.getClickCount() == 2 && dialog.hasSelection() && dialog.getResult() != null) {
            dialog.accept();
        }
    }
}
