/*
 * Swing action that takes its label from the constructor and calls execute on its BulkCreateTask
 * each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {
	final BulkCreateTask target;

	ExecuteAction(BulkCreateTask target, String label) {
		super(label);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.target.execute();
	}

}
