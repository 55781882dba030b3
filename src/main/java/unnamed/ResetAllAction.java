package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class ResetAllAction extends AbstractAction {
	final TaskPanel owner;
	private final TaskChain targets;

	ResetAllAction(TaskPanel owner, String label, TaskChain tasks) {
		super(label);
		this.owner = owner;
		this.targets = tasks;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int flag = BackgroundTask.getPrimaryFlag();
		// when the flag is 0 the first task is taken before hasNext is checked
		boolean first = flag == 0;
		for(Iterator<BackgroundTask> iter = this.targets.getTasks().iterator(); first || iter.hasNext(); first = false) {
			iter.next().reset();
		}
	}

}
