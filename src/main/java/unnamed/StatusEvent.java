package unnamed;

/** Status of a running TaskChain told to its StatusListeners: its data holds the chain, the event type and code, the index and the progress. */
public class StatusEvent {
	private final Config config;

	public StatusEvent(Config config) {
		this.config = config;
	}

	public Config getConfig() {
		return config;
	}

	public Config getData() {
		return config;
	}
}
