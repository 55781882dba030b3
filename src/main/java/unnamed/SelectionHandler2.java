package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Selection in ItemListDialog's list: once the selection settles, the details of the chosen system are shown. */
class SelectionHandler2 implements ListSelectionListener {
    private final ItemListDialog dialog;

    SelectionHandler2(ItemListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            dialog.showDetail();
        }
    }
}
