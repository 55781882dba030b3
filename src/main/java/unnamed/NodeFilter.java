package unnamed;

/**
 * A chain of filter conditions: each filter holds a condition and may be joined to a next filter by
 * AND or OR (evaluated left to right).
 */
public class NodeFilter {
	private final FilterCondition condition;
	private NodeFilter next;
	private Connector connector;

	public NodeFilter(FilterCondition condition) {
		this.condition = condition;
	}

	/** Joins the next filter of the chain to this one. */
	public void addFilter(NodeFilter filter, Connector connector) {
		this.next = filter;
		this.connector = connector;
	}

	/** True when the node passes this filter and the rest of its chain. */
	public boolean accept(Object node) {
		boolean result = condition.test(node);
		for (NodeFilter f = this; f.next != null; f = f.next) {
			boolean other = f.next.condition.test(node);
			result = f.connector == Connector.L_AND ? result && other : result || other;
		}
		return result;
	}
}
