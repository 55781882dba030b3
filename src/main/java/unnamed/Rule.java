package unnamed;

import java.util.Date;
import java.util.List;

/**
 * The task ListenerHub makes for a shape of a task chain: it recalculates each of its shapes (clears
 * the cached results, stamps it, marks it clean), notes each in the log under the owner's name and
 * reports its progress.
 */
public class Rule extends BackgroundTask {
	private final List<BaseShape> shapes;
	private final String owner;
	private final MultiValueLog log;

	/** The parent task, slot, configs and owner config are the chain's; a Rule needs only the shapes, the owner and the log. */
	public Rule(BackgroundTask parent, String slot, List<BaseShape> shapes, List<Config> configs, String owner,
			Config ownerConfig, MultiValueLog log) {
		this.shapes = shapes;
		this.owner = owner;
		this.log = log;
		this.key = slot;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		for (int i = 0; i < shapes.size() && !isAborted(); i++) {
			BaseShape shape = shapes.get(i);
			shape.clearCache();
			shape.setTimestamp(new Date(), true);
			shape.setDirty(false);
			if (log != null) {
				log.addEntry(owner, shape.getName());
			}
			setProgress((i + 1) * 100 / shapes.size());
		}
		return 0;
	}
}
