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

	/** The chain's account of the event (what it did, under which key). */
	public String getMessage() {
		return TaskChain.describeEvent(this);
	}

	/** Whether the chain has run all its keys: a task's end left none to start. */
	public boolean isComplete() {
		return Integer.valueOf(TaskChain.STEP_2).equals(config.get("type"))
				&& Integer.valueOf(TaskChain.STEP_3).equals(config.get("code"));
	}
}
