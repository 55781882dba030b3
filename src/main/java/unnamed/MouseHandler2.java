package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Mouse on ItemListDialog's list: the popup trigger opens the context menu of the row under it, a double click activates the row. */
class MouseHandler2 extends MouseAdapter {
    private final ItemListDialog dialog;

    MouseHandler2(ItemListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        popup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        popup(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            dialog.activate(dialog.list.getSelectedValue());
        }
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = dialog.list.locationToIndex(e.getPoint());
            if (row >= 0) {
                dialog.list.setSelectedIndex(row);
            }
            dialog.showContextMenu(e);
        }
    }
}
