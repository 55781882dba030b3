package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toggles the second highlight mode of MainFrame3's side view and updates the highlighted nodes. */
class SecondModeAction extends AbstractAction {

    private final MainFrame3 owner;

    SecondModeAction(MainFrame3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setSecondEnabled(!owner.getSecondEnabled());
        owner.updateSelection(true);
    }
}
