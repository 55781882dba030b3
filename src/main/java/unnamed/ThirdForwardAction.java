/*
 * Swing action that forwards every trigger to its ThirdTarget owner's performAction and holds no
 * other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThirdForwardAction extends AbstractAction {
    final ThirdTarget owner;

    ThirdForwardAction(ThirdTarget owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.performAction();
    }
}
