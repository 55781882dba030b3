/*
 * Swing action that runs execute on its BackgroundTask when fired; it keeps an ImportedPointCloud
 * owner that it never reads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OptionalCommandAction extends AbstractAction {
	final ImportedPointCloud owner;
	private final BackgroundTask target;

	OptionalCommandAction(ImportedPointCloud owner, String label, BackgroundTask target) {
		super(label);
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null target makes firing do nothing.
		if(this.target != null) {
			this.target.execute();
		}
	}

}
