package unnamed;

/**
 * Event of a filter panel to its change listeners (its data holds the new NodeFilter, null for none),
 * or of a scene controller to its scene elements (its kind, the controller, the event's settings).
 */
public class ChangeEvent2 {
	private final EventType type;
	private final Object source;
	private final Config data;

	public ChangeEvent2(Config data) {
		this(null, null, data);
	}

	public ChangeEvent2(EventType type, Object source, Config data) {
		this.type = type;
		this.source = source;
		this.data = data;
	}

	public EventType getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public Config getData() {
		return data;
	}
}
