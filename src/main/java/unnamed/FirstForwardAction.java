/*
 * Swing action whose only effect is to cancel the owning TransferTask whenever it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FirstForwardAction extends AbstractAction {
    final TransferTask owner;

    FirstForwardAction(TransferTask owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.cancel();
    }
}
