package unnamed;

/** Event of a filter panel to its change listeners: its data holds the new NodeFilter (null for none). */
public class ChangeEvent2 {
	private final Config data;

	public ChangeEvent2(Config data) {
		this.data = data;
	}

	public Config getData() {
		return data;
	}
}
