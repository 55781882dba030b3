package unnamed;

/** How a NodeFilter joins the next filter of its chain: logical AND or OR. */
public enum Connector {
	/**
	 * Reordering these changes ordinal() and the order of values().
	 */
	L_AND, L_OR
}
