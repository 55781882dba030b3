/*
 * Swing action that forwards each firing to execute on its BulkDeleteTask without reading the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction {
	final BulkDeleteTask target;

	RunAction(BulkDeleteTask target, String label)  {
		super(label);
		this.target = target;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		this.target.execute();
	}

}
