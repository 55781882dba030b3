/*
 * Swing action that runs execute on the CommandTask it was built with each time it fires, ignoring
 * the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
	final CommandTask target;

	CommandAction(CommandTask target, String label) {
		super(label);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.target.execute();
	}

}
