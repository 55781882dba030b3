/*
 * Swing action that forwards every trigger to its FirstTarget owner's performAction and holds no
 * other state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SecondForwardAction extends AbstractAction {
    final FirstTarget owner;

    SecondForwardAction(FirstTarget owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.performAction();
    }
}
