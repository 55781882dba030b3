package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toggles the first highlight mode of MainFrame3's side view and updates the highlighted nodes. */
class FirstModeAction extends AbstractAction {

    private final MainFrame3 owner;

    FirstModeAction(MainFrame3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setFirstEnabled(!owner.getFirstEnabled());
        owner.updateSelection(true);
    }
}
