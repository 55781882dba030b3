package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toggles the third highlight mode of MainFrame3's side view and updates the highlighted nodes. */
class ThirdModeAction extends AbstractAction {

    private final MainFrame3 owner;

    ThirdModeAction(MainFrame3 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setThirdEnabled(!owner.getThirdEnabled());
        owner.updateSelection(true);
    }
}
