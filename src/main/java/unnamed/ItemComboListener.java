package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The reference-system combo of ColorFilterPanel: the picked system becomes the session's current one. */
class ItemComboListener implements ActionListener {

    private final ColorFilterPanel panel;

    ItemComboListener(ColorFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object picked = panel.itemCombo.getSelectedItem();
        if (picked instanceof InputSource2 system && !system.isSame(Session2.getInstance().getCurrentItem())) {
            Session.getInstance().select(system);
        }
    }
}
